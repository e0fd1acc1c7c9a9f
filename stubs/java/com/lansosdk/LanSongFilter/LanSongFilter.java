// Stand-in for LanSoSDK's filter base class LanSongFilter: a named filter object, no image work (the SDK is no served package); written from the project's callers.
package com.lansosdk.LanSongFilter;

public class LanSongFilter {

    private String filterName;

    public LanSongFilter() {
        this("");
    }

    public LanSongFilter(String name) {
        this.filterName = name;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String name) {
        this.filterName = name;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + filterName + "]";
    }
}
