/*
 * Pairs a native pointer, set only through the private constructor, with an owner object that
 * callers attach and read back.
 */
package com.evrinex.firefly;

public class AppContext
{
    private AppContext(long nativePtr)
    {
        m_nativePtr = nativePtr;
    }

    public void assignOwnership(Object owner)
    {
        m_owner = owner;
    }

    public Object getOwner()
    {
        return m_owner;
    }

    protected long m_nativePtr;
    protected Object m_owner;
}
