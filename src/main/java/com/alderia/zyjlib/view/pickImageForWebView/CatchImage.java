/*
 * Pulls image addresses out of HTML text with one regular expression.
 */
package com.alderia.zyjlib.view.pickImageForWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从网页源码中取出图片地址
 */
public class CatchImage {

    /**
     * Matches img tags in any letter case and captures a src value quoted with either quote mark
     * after whitespace. For example, <IMG class="a" src='x.png'> gives x.png, while unquoted
     * values are not matched.
     */
    private static final Pattern IMG_SRC = Pattern.compile(
            "<img[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    /**
     * 按出现顺序返回所有 img 标签的 src，没有内容时返回空列表
     */
    public static List<String> getPics2(String html) {
        List<String> pics = new ArrayList<>();
        if (html == null) {
            return pics;
        }
        Matcher matcher = IMG_SRC.matcher(html);
        while (matcher.find()) {
            pics.add(matcher.group(1));
        }
        return pics;
    }
}
