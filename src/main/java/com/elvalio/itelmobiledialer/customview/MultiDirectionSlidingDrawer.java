package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A drawer whose first child is the handle and whose second child is the content. A click on
 * the handle opens or closes the content, which unfolds below or to the right of the handle as
 * the orientation says, and tells the open and close callbacks. It starts closed.
 */
public class MultiDirectionSlidingDrawer extends LinearLayout implements View.OnClickListener {
    private View content;
    private DtmfPadOpenCallback openCallback;
    private DtmfPadCloseCallback closeCallback;

    public MultiDirectionSlidingDrawer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(0).setOnClickListener(this);
        content = getChildAt(1);
        content.setVisibility(View.GONE);
    }

    public void setOnDrawerOpenListener(final DtmfPadOpenCallback callback) {
        openCallback = callback;
    }

    public void setOnDrawerCloseListener(final DtmfPadCloseCallback callback) {
        closeCallback = callback;
    }

    public boolean isOpened() {
        return content.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(final View handle) {
        if (isOpened()) {
            content.setVisibility(View.GONE);
            closeCallback.onPadClosed();
        } else {
            content.setVisibility(View.VISIBLE);
            openCallback.onPadOpened();
        }
    }
}
