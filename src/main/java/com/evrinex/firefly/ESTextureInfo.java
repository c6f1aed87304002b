/*
 * Texture record with a reference count: it starts at one, Reuse adds one, and ESTextureLoader's
 * ReleaseTexture deletes the texture at zero.
 */
package com.evrinex.firefly;

class ESTextureInfo {

    public  int     refCount;
    public  int     textureID;
    public  int     width;
    public  int     height;
    public  int     textWidth;
    public  int     textHeight;
    public  float   uScale;
    public  float   vScale;

    public ESTextureInfo() {
        this.refCount = 1;
    }

    public void Reuse() {
        ++this.refCount;
    }
}
