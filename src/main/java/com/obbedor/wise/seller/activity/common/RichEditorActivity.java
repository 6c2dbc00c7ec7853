/*
 * Builds its layout in code, with a multi-line text field above a save button in a vertical
 * LinearLayout. Text is filled in one of two ways at creation, and a server reply delivered to
 * handle can fill it later. Saving returns the current text with RESULT_OK and closes the screen;
 * leaving any other way sets no result here.
 */
package com.obbedor.wise.seller.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONException;

/**
 * Editor of a product's description. It starts from the "Description" extra, or loads the saved
 * one for "ProductId", and gives the edited text back as "Description".
 */
public class RichEditorActivity extends BaseActivity {

    private EditText descriptionEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        descriptionEdit = new EditText(this);
        // Top gravity keeps the text at the top of the field instead of centred in its eight-line
        // height.
        descriptionEdit.setGravity(Gravity.TOP);
        descriptionEdit.setMinLines(8);
        layout.addView(descriptionEdit, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Button saveButton = new Button(this);
        saveButton.setText("保存");
        saveButton.setOnClickListener(v -> {
            Intent result = new Intent();
            // The field is read at click time, so any later edit is what gets returned; an empty
            // field returns an empty string.
            result.putExtra("Description", descriptionEdit.getText().toString());
            setResult(RESULT_OK, result);
            finish();
        });
        layout.addView(saveButton);
        setContentView(layout);

        // ProductId wins when both extras are present: Description is then not read, and the field
        // stays empty until the reply reaches handle.
        if (getIntent().hasExtra("ProductId")) {
            new SaleAndStorageBusiness(this).queryCommodityDesc(getIntent().getStringExtra("ProductId"));
        } else if (getIntent().hasExtra("Description")) {
            descriptionEdit.setText(getIntent().getStringExtra("Description"));
        }
    }

    @Override
    public void handle(Object data, MessageType type) {
        try {
            // Replies that are not BusinessData are ignored.
            if (data instanceof BusinessData) {
                BusinessData busData = (BusinessData) data;
                // Only a reply flagged successful changes the field; a failed one leaves the text
                // as it was.
                if (busData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    // setText replaces anything typed while the query was running.
                    descriptionEdit.setText(busData.getData().getJSONObject("Data").getString("ProductDesc"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
