/*
 * Base screen for product lists that lets the user filter by category, by a rank/state bar, by
 * typed search text or by a scanned barcode. Each path updates the shared fields classId,
 * selectedStates or searchText and then calls the inherited reLoad(). The search bar and the rank
 * bar take turns on screen. The listener fields are for subclasses to attach to their own views,
 * and those subclasses must assign searchEdit, searchBar, rankView and clearButton before any
 * listener fires.
 */
package com.welsavel.qsm.wise.seller.billcommon;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.SelectRank;

public class BaseProductListActivity extends BaseListActivity {
	protected EditText searchEdit;
	protected View searchBar;
	protected SelectRank rankView;
	protected View clearButton;
	/**
	 * An empty value means no category chosen. It is sent to the category picker as the current
	 * choice and replaced by the picker's result.
	 */
	protected String classId = "";
	/**
	 * Request codes that let onActivityResult tell category results from scan results.
	 */
	public static final int CLASS_REQUEST_CODE = 1;
	public static final int SCAN_REQUEST_CODE = 2;

	protected View.OnClickListener classClickListener = view -> openClassList(view);
	protected SelectRank.Rank rankListener = () -> loadNextPage();
	/**
	 * Filled from rankView.getstate() each time the rank bar reports a change.
	 */
	protected String[] selectedStates;
	protected String searchText = "";
	protected View.OnClickListener searchClickListener = view -> showSearchBox(view);

	protected View.OnClickListener switchClickListener = view -> hideSearchBox(view);
	protected TextView.OnEditorActionListener editorActionListener = (view, actionId, event) -> onSearchAction(view, actionId, event);
	/**
	 * Keeps searchText in step with the box on every keystroke and toggles the clear button and
	 * the red search marker. Typing alone does not reload; only the search action or clearing
	 * does.
	 */
	protected TextWatcher searchTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (StringUtil.isStringEmpty(s.toString())) {
				clearButton.setVisibility(View.GONE);
				searchText = "";
				rankView.showSearchRed(false);
			} else {
				searchText = s.toString();
				clearButton.setVisibility(View.VISIBLE);
				rankView.showSearchRed(true);
			}
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void afterTextChanged(Editable s) {}
	};

	protected View.OnClickListener clearClickListener = view -> clearSearch(view);
	protected View.OnClickListener scanClickListener = view -> startScan(view);

	private void openClassList(View view) {
		Intent intent = new Intent();
		intent.putExtra("ClassId", classId);
		intent.putExtra("ClassType", WiseActions.MerchandiseList_Action);
		intent.setAction(WiseActions.ProductClassList_Action);
		startActivityForResult(intent, CLASS_REQUEST_CODE);
	}

	/**
	 * Takes the rank bar's current states first so that reLoad() sees the new selection.
	 */
	private void loadNextPage() {
		selectedStates = rankView.getstate();
		reLoad();
	}

	/**
	 * Both focus flags are set before requestFocus so the edit box can take focus and the keyboard
	 * can be shown.
	 */
	private void showSearchBox(View view) {
		rankView.setVisibility(View.GONE);
		searchBar.setVisibility(View.VISIBLE);
		searchEdit.setFocusable(true);
		searchEdit.setFocusableInTouchMode(true);
		searchEdit.requestFocus();
		AndroidUtil.showSoftInputFromWindow(this);
	}

	/**
	 * Closing the search box hides the keyboard and reloads. searchText is left as it was, so a
	 * typed query still applies.
	 */
	private void hideSearchBox(View view) {
		rankView.setVisibility(View.VISIBLE);
		searchBar.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		reLoad();
	}

	/**
	 * Handles the search key, the go key and actionId 0 (the value of KEYCODE_UNKNOWN), and
	 * ignores all others. While isSearching is true, further actions are ignored so one query is
	 * not loaded twice. Every path returns false, so the editor's default handling still runs.
	 */
	private boolean onSearchAction(TextView view, int actionId, KeyEvent event) {
		if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != KeyEvent.KEYCODE_UNKNOWN && actionId != EditorInfo.IME_ACTION_GO) {
			return false;
		}
		if (isSearching) {
			return false;
		}
		isSearching = true;
		searchText = searchEdit.getText().toString();
		reLoad();
		return false;

	}

	/**
	 * setText("") already fires the watcher, which empties searchText. The explicit assignment
	 * makes sure it is empty before reLoad().
	 */
	private void clearSearch(View view) {
		searchEdit.setText("");
		searchText = "";
		reLoad();
	}

	/**
	 * On API 23 and later, if either the camera or the storage permission is missing, both are
	 * requested with code 200 and the scanner is not started during this call.
	 */
	private void startScan(View view) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
			if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
					checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
			) {
				requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
				return;
			}
		}

		Intent intent = new Intent(WiseActions.Scan_Action);
		intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
		intent.putExtra("Searchkey", true);
		startActivityForResult(intent, SCAN_REQUEST_CODE);
	}

	/**
	 * resultCode is not checked: any non-null data is applied. For a scan, setText fires the
	 * watcher, which copies the code into searchText before reLoad() runs. For example, a scanned
	 * "690123" becomes the query.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CLASS_REQUEST_CODE) {
			if (data != null) {
				classId = data.getStringExtra("ClassId");
				reLoad();
			}
		} else if (requestCode == SCAN_REQUEST_CODE) {
			if (data != null) {
				String scanResult = data.getStringExtra("SCAN_RESULT");
				searchEdit.setText(scanResult);
				reLoad();
			}
		}
	}
}
