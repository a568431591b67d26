/*
 * Holds one stored suggestion row; SugEntityAdapter maps each public field to a table column, with
 * name as the key.
 */
package com.baidu.browser.repository.search.entity;

import com.baidu.browser.util.proguard.INoProguard;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class SugEntity extends BaseModel implements INoProguard {

    // name is primary key.
    public String name;

    public String url;

    public int type;

    public long timestamp;

    public String lang = "en";



    public SugEntity() {
    }

    public SugEntity(String name, String url, int type, long timestamp) {
        this.name = name;
        this.url = url;
        this.type = type;
        this.timestamp = timestamp;
    }

    /**
     * Equality uses type, name and url only, so entries that differ just in timestamp or lang are
     * equal; name must be non-null here or the call throws.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SugEntity that = (SugEntity) o;

        if (type != that.type) return false;
        if (!name.equals(that.name)) return false;
        return url != null ? url.equals(that.url) : that.url == null;

    }

    @Override
    public int hashCode() {
        // Mixes the same three fields as equals, so equal entries get equal hashes; a null url
        // adds 0.
        int result = name.hashCode();
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + type;
        return result;
    }
}
