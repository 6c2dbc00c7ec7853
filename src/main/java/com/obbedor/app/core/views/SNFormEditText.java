/*
 * Serial-number row view: it inflates sn_list_item and shows one serial number with a remark,
 * which appears both as read-only text and as an editor inside a collapsible group. A text watcher
 * on the editor caps the remark at 100 characters, cutting off the excess and putting the cursor
 * back within range. Callers expand or collapse the group through onClickListenerChange and switch
 * the row into editing through onLongClickListenerChange. They can also tag the row with an item
 * id and a delete flag, which this class only stores and returns.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

public class SNFormEditText extends RelativeLayout {
    private TextView snView = null;
    private TextView remarkView = null;
    private ImageView arrowView = null;
    private EditText remarkEdit = null;
    private LinearLayout remarkGroup = null;
    /**
     * Public flag that nothing in this class reads or writes after initialisation.
     */
    public boolean isShowRemark = true;

    private int itemId = 0; //每条条码编辑对象的id
    private boolean isDel = false; //设置该对象是否删除状态

    private Context context;

    public SNFormEditText(Context context) {
        super(context);

        this.context = context;

        // The layout is attached to this RelativeLayout, so the findViewById calls below search
        // its inflated children.
        LayoutInflater.from(context).inflate(R.layout.sn_list_item, this, true);

        snView = (TextView) findViewById(R.id.sn);
        remarkView = (TextView) findViewById(R.id.remark);
        arrowView = (ImageView) findViewById(R.id.arrow);
        remarkEdit = (EditText) findViewById(R.id.remark_edit);
        remarkGroup = (LinearLayout) findViewById(R.id.remark_group);

        TextWatcher tw = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips changes made while the editor is disabled or has no focus, so the limit
                // only reacts while the user is editing the field.
                if (remarkEdit.isEnabled() && remarkEdit.isFocused()) {
                    Editable etend = remarkEdit.getText();

                    //判断输入的是否已经超过最大字数。
                    if (!checkLength(String.valueOf(remarkEdit.getText()), 100)) {
                        Toast toast = Toast.makeText(SNFormEditText.this.context, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        // The cursor end is captured before setText, because replacing the text
                        // resets the selection.
                        int selEndIndex = Selection.getSelectionEnd(etend);
                        String str = etend.toString();
                        //截取新字符串
                        String newStr = str.substring(0, 100);

                        // setText fires onTextChanged again, but the new text is exactly 100
                        // characters, so checkLength passes and the truncation does not repeat;
                        // substring is safe because the failed check means the length is over 100.
                        remarkEdit.setText(newStr);
                        // Re-fetched so the selection is applied to the editor's current text, not
                        // the pre-truncation buffer; e.g. 103 characters with the cursor at 103
                        // become 100 with the cursor clamped to 100.
                        etend = remarkEdit.getText();

                        //新字符串的长度
                        int newLen = etend.length();
                        //旧光标位置超过字符串长度
                        if (selEndIndex > newLen) {
                            selEndIndex = etend.length();
                        }
                        //设置新光标所在的位置
                        Selection.setSelection(etend, selEndIndex);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };


        remarkEdit.addTextChangedListener(tw);


    }

    /**
     * The read-only label gets the value after StringUtil.replaceNullStr, while the editor
     * receives remarkStr unchanged.
     */
    public void setAllText(String snStr, String remarkStr) {
        snView.setText(snStr);
        remarkView.setText(StringUtil.replaceNullStr(remarkStr));
        remarkEdit.setText(remarkStr);
    }

    public String getSnText() {
        return snView.getText().toString();
    }

    public String getRemarkText() {
        return remarkEdit.getText().toString();
    }

    /**
     * The caller tracks the expanded state: true shows the remark group with the up arrow, and
     * false hides it with the down arrow.
     */
    public void onClickListenerChange(boolean currentStatus) {
        if (!currentStatus) {
            remarkGroup.setVisibility(View.GONE);
            arrowView.setImageResource(R.drawable.arrow_down);
        } else {
            remarkGroup.setVisibility(View.VISIBLE);
            arrowView.setImageResource(R.drawable.arrow_up);
        }
    }

    /**
     * 隐藏箭头
     */
    public void hideArrow(boolean hidden) {
        if (hidden) {
            this.arrowView.setVisibility(View.GONE);

        } else {
            this.arrowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换为备注编辑的样式
     */
    public void onLongClickListenerChange() {
        // Editing mode uses a different up-arrow drawable from onClickListenerChange and swaps the
        // read-only remark for the editor; nothing in this class switches back.
        remarkGroup.setVisibility(View.VISIBLE);
        arrowView.setImageResource(R.drawable.list_item_arrow_black_up);

        remarkView.setVisibility(View.GONE);
        remarkEdit.setVisibility(View.VISIBLE);
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public boolean getIsDel() {
        return isDel;
    }

    public void setIsDel(boolean isDel) {
        this.isDel = isDel;
    }

    /**
     * The limit is inclusive, so text of exactly maxLength characters passes; text must be
     * non-null.
     */
    public boolean checkLength(String text, int maxLength) {
        return text.length() <= maxLength;
    }


}
