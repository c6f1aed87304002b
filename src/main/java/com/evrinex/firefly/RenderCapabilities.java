/*
 * Reports GLES texture and framebuffer capabilities of the device. Each public getter forwards to
 * a no-argument native method of the same name. The pointer given to the constructor is stored in
 * m_nativePtr but is not passed to those calls from the Java side.
 */
package com.evrinex.firefly;

/**
 * An interface for getting the target device rendering capabilities
 */
public class RenderCapabilities
{
    protected long m_nativePtr;

    public RenderCapabilities(long ptr) {
        m_nativePtr = ptr;
    }
    
    protected native int nativeGetGLESMaximumTextureSize();
    protected native boolean nativePrefersGLESPowerOfTwoTextures();
    protected native boolean nativeSupportsGLESFramebufferDepth24();
    protected native boolean nativeSupportsGLESFramebufferObjects();
    protected native boolean nativeSupportsGLESFramebufferPackedDepthStencil();
    protected native boolean nativeSupportsGLESFramebufferStencil8();
    protected native boolean nativeSupportsGLESNonPowerOfTwoTextures();
    
    /**
     * The integer is returned exactly as the native side reports it, with no check or clamp.
     */
    public int GetGLESMaximumTextureSize() {
        return nativeGetGLESMaximumTextureSize();
    }
    
    public boolean PrefersGLESPowerOfTwoTextures() {
        return nativePrefersGLESPowerOfTwoTextures();
    }
    
    public boolean SupportsGLESFramebufferDepth24() {
        return nativeSupportsGLESFramebufferDepth24();
    }
    
    public boolean SupportsGLESFramebufferObjects() {
        return nativeSupportsGLESFramebufferObjects();
    }
    
    public boolean SupportsGLESFramebufferPackedDepthStencil() {
        return nativeSupportsGLESFramebufferPackedDepthStencil();
    }
    
    public boolean SupportsGLESFramebufferStencil8() {
        return nativeSupportsGLESFramebufferStencil8();
    }
    
    public boolean SupportsGLESNonPowerOfTwoTextures() {
        return nativeSupportsGLESNonPowerOfTwoTextures();
    }
}
