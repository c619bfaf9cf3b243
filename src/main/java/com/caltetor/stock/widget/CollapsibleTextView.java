/*
 * Vertical layout holding a text view with a toggle label below it. Every setter and each click
 * goes through refresh. refresh first shows the full text, then, once the text is laid out, lets
 * applyState compare the real line count with maxLineCount. applyState then either cuts the text
 * and shows the toggle or hides the toggle. The expanded flag is the only state the toggle
 * changes, and setText resets it to collapsed.
 */
package com.caltetor.stock.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可折叠的长文本：超过 maxLineCount 行时只显示 collapsedLineCount 行，下面一行“全文”可展开。
 * expandMode 为 1 时展开后不能再收起，为 2 时可点“收起”。
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

    public static final int MODE_EXPAND_ONLY = 1;
    public static final int MODE_EXPAND_COLLAPSE = 2;

    private final TextView contentView;
    private final TextView toggleView;
    /**
     * The default Integer.MAX_VALUE means no text is folded until a limit is set.
     */
    private int maxLineCount = Integer.MAX_VALUE;
    /**
     * Zero or below means the collapsed text uses maxLineCount lines.
     */
    private int collapsedLineCount = -1;
    private int expandMode = MODE_EXPAND_COLLAPSE;
    private boolean expanded;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        contentView.setTextColor(0xFF333333);
        contentView.setLineSpacing(0, 1.2f);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setTextColor(Color.BLUE);
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(this);
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 超过这么多行才折叠
     */
    public CollapsibleTextView setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
        refresh();
        return this;
    }

    /**
     * 折叠时显示的行数；未设置时等于 maxLineCount
     */
    public CollapsibleTextView setCollapsedLineCount(int collapsedLineCount) {
        this.collapsedLineCount = collapsedLineCount;
        refresh();
        return this;
    }

    /**
     * Takes MODE_EXPAND_ONLY or MODE_EXPAND_COLLAPSE; any other value behaves like
     * MODE_EXPAND_ONLY, since only MODE_EXPAND_COLLAPSE shows the collapse label.
     */
    public CollapsibleTextView setExpandMode(int expandMode) {
        this.expandMode = expandMode;
        refresh();
        return this;
    }

    /**
     * “全文”“收起”的颜色
     */
    public void setColor(int color) {
        toggleView.setTextColor(color);
    }

    /**
     * 换内容时回到折叠状态
     */
    public void setText(CharSequence text) {
        expanded = false;
        contentView.setText(text);
        refresh();
    }

    public CharSequence getText() {
        return contentView.getText();
    }

    @Override
    public void onClick(View v) {
        // Flips between expanded and collapsed; refresh then redraws the text with the matching
        // label.
        expanded = !expanded;
        refresh();
    }

    /**
     * 行数要等排版后才知道，所以先全部显示，排版后再决定是否折叠
     */
    private void refresh() {
        // Clearing the limit and hiding the toggle first lets the posted applyState read the line
        // count of the full text.
        contentView.setMaxLines(Integer.MAX_VALUE);
        toggleView.setVisibility(GONE);
        contentView.post(new Runnable() {
            @Override
            public void run() {
                applyState();
            }
        });
    }

    private void applyState() {
        int lineCount = contentView.getLineCount();
        // Example: with maxLineCount 5 and collapsedLineCount 3, a 5-line text shows whole with no
        // toggle, while an 8-line text shows 3 lines and the toggle.
        if (lineCount <= maxLineCount) {
            toggleView.setVisibility(GONE);
            return;
        }
        if (expanded) {
            contentView.setMaxLines(Integer.MAX_VALUE);
            if (expandMode == MODE_EXPAND_COLLAPSE) {
                toggleView.setText("收起");
                toggleView.setVisibility(VISIBLE);
            } else {
                // In expand-only mode the toggle disappears, so the text stays expanded until
                // setText resets it.
                toggleView.setVisibility(GONE);
            }
        } else {
            contentView.setMaxLines(collapsedLineCount > 0 ? collapsedLineCount : maxLineCount);
            toggleView.setText("全文");
            toggleView.setVisibility(VISIBLE);
        }
    }
}
