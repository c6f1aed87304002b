package com.evrinex.lmv.model;

import java.io.Serializable;

/**
 * Serializable, so renaming c, k or v changes the serialized form.
 */
public class PartPropertyData implements Serializable {

    // compact names: c - category, k - key, v - value
    public String c;
    public String k;
    public Object v;

    public PartPropertyData(){
    }

    public PartPropertyData(String c, String k, Object v){
        this.c = c;
        this.k = k;
        this.v = v;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof PartPropertyData) {
            PartPropertyData data = (PartPropertyData) obj;
            // Equal only when category, key and value all match; unset (null) fields match
            // only unset fields.
            if((this.c == null ? data.c == null : this.c.equals(data.c))
                    && (this.k == null ? data.k == null : this.k.equals(data.k))
                    && (this.v == null ? data.v == null : this.v.equals(data.v))){
                return true;
            }
        }
        return false;
    }
}
