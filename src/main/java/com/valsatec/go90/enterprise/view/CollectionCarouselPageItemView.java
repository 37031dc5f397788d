/*
 * A carousel page that forwards each setter to the CollectionItemView held as its first child, so
 * it can stand wherever a ContentView of CollectionRailItem is expected. The child is looked up
 * once when inflation finishes, so the setters work only after inflation and only when that child
 * really is a CollectionItemView.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.model.CollectionRailItem;

public class CollectionCarouselPageItemView extends FrameLayout
        implements ContentView<CollectionRailItem> {

    private CollectionItemView itemView;

    public CollectionCarouselPageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectionCarouselPageItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CollectionCarouselPageItemView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A first child of another type throws ClassCastException, and a layout with no children
        // leaves itemView null.
        itemView = (CollectionItemView) getChildAt(0);
    }

    public void setAttrId(String attrId) {
        itemView.setAttrId(attrId);
    }

    public void setCollectionId(String collectionId) {
        itemView.setCollectionId(collectionId);
    }

    @Override
    public void setContent(CollectionRailItem content) {
        itemView.setContent(content);
    }

    public void setItemRange(int startPosition, int length) {
        // The start and length are handed on unchanged as the child's position pair.
        itemView.setPosition(startPosition, length);
    }

    public void setRailName(String railName) {
        itemView.setRailName(railName);
    }
}
