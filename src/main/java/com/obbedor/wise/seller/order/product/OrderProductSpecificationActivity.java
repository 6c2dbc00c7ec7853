/*
 * Edits a product's specification text and up to five multi-specification values, each picked from
 * a server-supplied property list. init reads LaunchType (0 new, 1 edit, 2 view-only) and the
 * optional SpecificationEntity, binds the five SelectViews in order, and requests the property
 * list. handle then labels and reveals one view per property and wires each view to a shared
 * selection screen, using the view's index as the request code. Each view keeps the selected id in
 * its tag and the name in its text. saveAndReturn packs the text, the switch state and, only when
 * multi-spec is on, all five pairs into the result.
 */
package com.obbedor.wise.seller.order.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.EditView;
import com.obbedor.app.core.views.SelectView;
import com.obbedor.app.core.views.SwitchView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.order.product.entity.OrderProductSpecificationEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderProductSpecificationActivity extends BaseActivity {
    private SelectView specificationSelect1;
    private SelectView specificationSelect2;
    private SelectView specificationSelect3;
    private SelectView specificationSelect4;
    private SelectView specificationSelect5;
    private EditView specificationEdit;
    private SwitchView multiSpecSwitch;
    private LinearLayout multiSpecLayout;

    /**
     * Index i holds the view for property i and is also the request code used to pick its value.
     */
    private List<SelectView> specificationViews = new ArrayList<>();
    private OrderProductSpecificationEntity specificationEntity;
    private SaleAndStorageBusiness business = new SaleAndStorageBusiness(this);
    /**
     * 0 is new, 1 is edit and 2 is view-only. The title bar, editability and click wiring all
     * depend on it.
     */
    private int launchType = 0;

    /**
     * Result code the caller receives on save. Leaving any other way sets no result here.
     */
    public static final int SAVE_RESULT_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_product_specification);

        init();
    }

    /**
     * The order matters. launchType is read before the title bar and views that branch on it, the
     * entity is read before initViews fills the views from it, and the views are bound before the
     * property reply fills specificationViews.
     */
    private void init() {
        launchType = getIntent().getIntExtra("LaunchType", 0);

        initTitleBar();

        readSpecificationEntity();

        initPlaceholder();

        initViews();

        loadPropertyList();
    }

    private void initPlaceholder() {
    }

    private void initViews() {
        specificationSelect1 = (SelectView) findViewById(R.id.item_specification1);
        specificationSelect2 = (SelectView) findViewById(R.id.item_specification2);
        specificationSelect3 = (SelectView) findViewById(R.id.item_specification3);
        specificationSelect4 = (SelectView) findViewById(R.id.item_specification4);
        specificationSelect5 = (SelectView) findViewById(R.id.item_specification5);
        specificationEdit = (EditView) findViewById(R.id.ev_specification);
        multiSpecLayout = (LinearLayout) findViewById(R.id.ll_multi_specification);
        multiSpecSwitch = (SwitchView) findViewById(R.id.swv_specification_switch);

        specificationViews.add(specificationSelect1);
        specificationViews.add(specificationSelect2);
        specificationViews.add(specificationSelect3);
        specificationViews.add(specificationSelect4);
        specificationViews.add(specificationSelect5);

        // Edit mode makes the text editable. View-only mode locks it and hides the switch. New
        // mode (0) leaves the EditView in its layout state.
        if (launchType == 1) { //编辑
            specificationEdit.setViewState(true);
        } else if (launchType == 2) {
            specificationEdit.setViewState(false);
            multiSpecSwitch.setVisibility(View.GONE);
        }

        if (specificationEntity != null) {
            // The multi-spec section is opened only when the stored entity has the flag set.
            // Otherwise it keeps its layout default.
            if (specificationEntity.isMultiSpecification()) {
                multiSpecSwitch.setSwitchState(true);
                multiSpecLayout.setVisibility(View.VISIBLE);
            }

            specificationEdit.setText(specificationEntity.getProductSpecification());

            // Tags hold the selected ids. saveAndReturn and openSelectDialog later read them
            // through toString.
            specificationSelect1.setTag(specificationEntity.getSpecificationId1());
            specificationSelect2.setTag(specificationEntity.getSpecificationId2());
            specificationSelect3.setTag(specificationEntity.getSpecificationId3());
            specificationSelect4.setTag(specificationEntity.getSpecificationId4());
            specificationSelect5.setTag(specificationEntity.getSpecificationId5());

            specificationSelect1.setText(specificationEntity.getSpecificationName1());
            specificationSelect2.setText(specificationEntity.getSpecificationName2());
            specificationSelect3.setText(specificationEntity.getSpecificationName3());
            specificationSelect4.setText(specificationEntity.getSpecificationName4());
            specificationSelect5.setText(specificationEntity.getSpecificationName5());
        } else {
            // With no entity every tag is set to an empty string, so those later toString calls
            // have a value to work on.
            for (SelectView view : specificationViews) {
                view.setTag("");
            }
        }

        // Both callbacks only change the section's visibility. The saved flag is read from the
        // switch state itself in saveAndReturn.
        multiSpecSwitch.setOnSwitchToggleListener(this::hideMultiSpecification, this::showMultiSpecification);
    }

    final void hideMultiSpecification(View v) {
        multiSpecLayout.setVisibility(View.GONE);
    }

    final void showMultiSpecification(View v) {
        multiSpecLayout.setVisibility(View.VISIBLE);
    }

    private void readSpecificationEntity() {
        specificationEntity = (OrderProductSpecificationEntity) getIntent().getSerializableExtra("SpecificationEntity");
    }

    private void initTitleBar() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("规格属性");

        // View-only mode gets no save button, so it never returns data.
        if(launchType != 2)
            titleBar.setBtnRightFirst(R.drawable.title_finish_btn, this::onSaveClicked,"保存");
    }

    final void onSaveClicked(View v) {
        saveAndReturn();
    }

    private void saveAndReturn() {
        Intent data = new Intent();

        // The text is returned whether or not multi-spec is on.
        data.putExtra("ProductSpecification", specificationEdit.getText());

        boolean isMultiSpec = multiSpecSwitch.getSwitchState();
        data.putExtra("IsMultiSpecification", isMultiSpec);

        // All five id/name pairs are sent only when the switch is on, including views no property
        // filled. When it is off the caller receives none of these extras.
        if (isMultiSpec) {
            data.putExtra("SpecificationId1", specificationSelect1.getTag().toString());
            data.putExtra("SpecificationName1", specificationSelect1.getText());

            data.putExtra("SpecificationId2", specificationSelect2.getTag().toString());
            data.putExtra("SpecificationName2", specificationSelect2.getText());

            data.putExtra("SpecificationId3", specificationSelect3.getTag().toString());
            data.putExtra("SpecificationName3", specificationSelect3.getText());

            data.putExtra("SpecificationId4", specificationSelect4.getTag().toString());
            data.putExtra("SpecificationName4", specificationSelect4.getText());

            data.putExtra("SpecificationId5", specificationSelect5.getTag().toString());
            data.putExtra("SpecificationName5", specificationSelect5.getText());
        }

        setResult(SAVE_RESULT_CODE, data);

        finish();
    }

    private void loadPropertyList() {
        try {
            // A JSON error while building the request is only logged, and the views are then never
            // filled.
            business.queryPropertyList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle(Object data, MessageType type) {
        try {
            if (data instanceof BusinessData) {
                BusinessData busData = (BusinessData) data;

                if (busData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    // Every successful reply is treated as the property list, since this is the
                    // only query the screen sends.
                    JSONArray propertyList = busData.getData().getJSONArray(BusinessData.PARAM_DATA);

                    fillSpecificationViews(propertyList);
                } else {
                    sendMessageToActivity(busData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fillSpecificationViews(JSONArray propertyList) throws JSONException {
        for (int i = 0; i < propertyList.length(); i++) {
            JSONObject jo = propertyList.getJSONObject(i);

            // Property i fills the i-th view. Views past the end of the list are never made
            // visible here.
            SelectView specificationView = specificationViews.get(i);
            specificationView.setVisibility(View.VISIBLE);

            specificationView.setLabel(jo.getString("ColumnShowName"));

            // In view-only mode the views get no click handler, so their values cannot change.
            if (launchType != 2) {
                // The index becomes the request code. For example, the third property uses 2, and
                // its result updates specificationSelect3.
                final int requestCode = i;
                specificationView.setOnClickListener(v -> openSelectDialog(jo, specificationView, requestCode, v));
            }
        }
    }

    /**
     * Opens the shared selection screen through an action, not a class. It passes the column
     * names, the current id and the current name so that screen can show the existing choice.
     */
    final void openSelectDialog(JSONObject jo, SelectView specificationView, int requestCode, View v) {
        try {
            String columnName = jo.getString("ColumnName");
            String columnShowName = jo.getString("ColumnShowName");

            Intent intent = new Intent();
            intent.setAction(WiseActions.CommonSelect_Action);
            intent.putExtra("ClassType", WiseActions.AddMerchandise_Action);
            intent.putExtra("ColumnName", columnName);
            intent.putExtra("ColumnShowName", columnShowName);
            intent.putExtra("SelectedId", specificationView.getTag().toString());
            intent.putExtra("Name", specificationView.getText());

            startActivityForResult(intent, requestCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request codes 0-4 are the indexes of the specification views
        if (requestCode >= 0 && requestCode < 5 && data != null) {
            // resultCode is not checked, so any return that carries data overwrites both the name
            // and the id of that view.
            specificationViews.get(requestCode).setText(data.getStringExtra("Name"));
            specificationViews.get(requestCode).setTag(data.getStringExtra("SelectedId"));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Mode 0 with no entity, so every tag starts empty.
     */
    public static void launchActivityForNoData(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, OrderProductSpecificationActivity.class);
        intent.putExtra("LaunchType", 0);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Mode 1 passes the entity that prefills the text, the switch and the five pairs.
     */
    public static void launchActivityForEdit(Activity activity, int requestCode, OrderProductSpecificationEntity specificationEntity) {
        Intent intent = new Intent(activity, OrderProductSpecificationActivity.class);
        intent.putExtra("LaunchType", 1);
        intent.putExtra("SpecificationEntity", specificationEntity);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchActivityForNoData(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), OrderProductSpecificationActivity.class);
        intent.putExtra("LaunchType", 0);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void launchActivityForEdit(Fragment fragment, int requestCode, OrderProductSpecificationEntity specificationEntity) {
        Intent intent = new Intent(fragment.getActivity(), OrderProductSpecificationActivity.class);
        intent.putExtra("LaunchType", 1);
        intent.putExtra("SpecificationEntity", specificationEntity);
        fragment.startActivityForResult(intent, requestCode);
    }

    // 查看商品的规格属性
    public static void launchActivityForDetail(Activity activity) {
        // Started without a result request, and mode 2 adds no save button, so nothing is handed
        // back.
        Intent intent = new Intent(activity, OrderProductSpecificationActivity.class);
        intent.putExtra("LaunchType", 2);
        activity.startActivity(intent);
    }
}
