/*
 * Tells an item decoration whether a position ends its page, row or column.
 */
package com.tallanor.cpt_dialog.utils;

/**
 * 判断是否为此页最后一排 最后一列 <br/>
 */
public interface PageDecorationLastJudge {
    boolean isPageLast(int position);

    boolean isLastRow(int position);

    boolean isLastColumn(int position);
}
