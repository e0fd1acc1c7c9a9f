// Stand-in for LanSoSDK's FilterLibrary (the SDK is no served package): only its FilterType names
// are used by the project.
package com.lansosdk.videoeditor.oldVersion;

public class FilterLibrary {

    public enum FilterType {
        NONE, AMARO, RISE, HUDSON, XPROII, SIERRA, LOMOFI, EARLYBIRD, SUTRO, TOASTER, BRANNAN, INKWELL,
        WALDEN, HEFE, VALENCIA, NASHVILLE, LORDKELVIN, IF1977
    }
}
