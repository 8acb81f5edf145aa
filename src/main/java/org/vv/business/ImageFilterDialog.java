/*
 * Shows a dialog whose only view is a four-column grid filled by ImageFilterAdapter. A tap
 * dismisses the dialog and passes the listener the filter of the ImageFilters.filterArray entry at
 * the tapped position.
 */
package org.vv.business;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import org.vv.image.filter.IImageFilter;
import org.vv.image.filter.main.ImageFilterAdapter;
import org.vv.image.filter.main.ImageFilters;

/**
 * 滤镜选择对话框：以网格列出 ImageFilters 的每一项，点选后回调其滤镜并关闭。
 */
public class ImageFilterDialog extends Dialog {

    public interface IImageFilterDialogListener {
        /**
         * @param filter 选中的滤镜，"原始图片"为 null
         */
        void callback(IImageFilter filter);
    }

    public ImageFilterDialog(Context context, final IImageFilterDialogListener listener) {
        super(context);
        setTitle("请选择滤镜");
        GridView gridView = new GridView(context);
        gridView.setNumColumns(4);
        gridView.setAdapter(new ImageFilterAdapter(context));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // The grid position indexes filterArray directly, so the adapter must list the
                // same entries in the same order. The filter handed over may be null, as the
                // listener's doc says for 原始图片.
                listener.callback(ImageFilters.filterArray.get(position).filter);
            }
        });
        setContentView(gridView);
    }
}
