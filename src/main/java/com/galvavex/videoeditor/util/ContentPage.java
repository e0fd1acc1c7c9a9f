/*
 * Tab labels for the template page, taken from the enum constant names.
 */
package com.galvavex.videoeditor.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板页的分类标签: 第 0 个是瀑布流(style 1), 其余是列表(style 2).
 */
public enum ContentPage {
    推荐,
    热门;

    /**
     * Builds a new list on each call, in declaration order, so index 0 is 推荐.
     */
    public static List<String> getPageNames() {
        List<String> names = new ArrayList<>();
        for (ContentPage page : values()) {
            names.add(page.name());
        }
        return names;
    }
}
