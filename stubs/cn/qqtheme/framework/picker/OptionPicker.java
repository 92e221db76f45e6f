// Stand-in for AndroidPicker's cn.qqtheme.framework.picker.OptionPicker (not served by any registry): an option dialog that calls the listener.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Shows the options as a single-choice list (text in the set size, the selected index ticked);
 * on 确定 the listener gets the ticked option. The offset (rows shown around the selection on a
 * wheel) has no use in a list and is only kept.
 */
public class OptionPicker {
    private final Activity activity;
    private final String[] options;
    private int offset;
    private int textSize = 16;
    private int selectedIndex;
    private OnOptionPickListener listener;

    public OptionPicker(Activity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /** In sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                return view;
            }
        };
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(adapter, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndex = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ListView list = ((AlertDialog) dialog).getListView();
                        int checked = list.getCheckedItemPosition();
                        if (checked != ListView.INVALID_POSITION)
                            selectedIndex = checked;
                        if (listener != null && selectedIndex >= 0 && selectedIndex < options.length)
                            listener.onOptionPicked(options[selectedIndex]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public interface OnOptionPickListener {
        void onOptionPicked(String option);
    }
}
