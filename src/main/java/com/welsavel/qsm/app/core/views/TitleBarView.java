/*
 * Builds a custom title bar from the title_bar layout and drives its back button, title text,
 * search box, up to five right-side action slots, a warehouse picker and share popups. The
 * two-argument constructor inflates the layout and caches the child views; the one-argument
 * constructor caches nothing. Callers then configure slots through the setBtnRight* methods, and
 * the flags for the second and third slots let showSearchCondition hide them while the search box
 * is open and restore them afterwards. Share and menu popups are built fresh on each click and
 * stored in the shared popupWindow and menu fields, so hidePopupWindow dismisses whichever was
 * built last. Share actions read bill text, links and the success state from static fields of
 * SendBillActivity, then pass the assembled text to ShareUtil or to system intents.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.share.ShareUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.share.SendBillActivity;

import java.util.List;
import java.util.Map;

/**
 * Implements Handler.Callback so that a Handler built with this view can cancel notifications
 * through handleMessage.
 */
public class TitleBarView extends RelativeLayout implements Handler.Callback {
    /**
     * Shared by both popup builders: whichever of showSharePopupWindow or showMenuPopupWindow ran
     * last owns this window, and the share click listener dismisses it after every item tap.
     */
    public PopupWindow popupWindow = null;
    /**
     * Root of the layout inflated for the latest popup; it is reassigned each time a popup is
     * built.
     */
    public View menu = null;
    /**
     * Set by either initShareMenu overload; when true, closing the search box makes the menu icon
     * visible again.
     */
    boolean hasShareMenu = false;
    private Context context = null;
    /**
     * The context cast to Activity; the two-argument constructor throws ClassCastException if the
     * view is inflated with any other kind of context.
     */
    private Activity activity = null;
    private TextView titleText = null;
    private ImageView menuIcon = null;
    private ImageView titleBackImage = null;
    private TextView titleCenterText = null;

    /**
     * Containers for the five right-side slots; the slot buttons sit inside them, and most setters
     * show or hide the container rather than the button.
     */
    private LinearLayout firstButtonLayout = null;
    private LinearLayout secondButtonLayout = null;
    private LinearLayout thirdButtonLayout = null;
    private LinearLayout fourthButtonLayout = null;
    private LinearLayout fifthButtonLayout = null;
    private LinearLayout clearButtonLayout = null;
    private TextView backText = null;
    private EditText searchEdit = null;
    private RelativeLayout searchLayout = null;
    public LinearLayout btnLeft = null;

    /**
     * True while the search box is open; in that state the back button closes the search instead
     * of finishing the activity.
     */
    private boolean searchShown = false;
    /**
     * Record whether the second and third slots are meant to be visible, so that closing the
     * search restores only those. The first, fourth and fifth slots have no such flag and keep
     * their visibility during search.
     */
    private boolean secondLayoutShown = false;
    private boolean thirdLayoutShown = false;
    /**
     * Set only by the three-argument initShareMenu; while true, every opening of the share popup
     * stores the download preference first.
     */
    private boolean saveDownloadKey = false;
    private TextView warehouseNameView;

    /**
     * Inflates nothing and caches no views, so every view field stays null and methods that touch
     * them throw NullPointerException on such an instance.
     */
    public TitleBarView(Context context) {
        super(context);
    }

    public TitleBarView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.activity = (Activity) this.context;
        // attachToRoot is true, so the inflated layout becomes a child of this view and the
        // findViewById calls below search inside it.
        LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);
        // Runs right after inflation because it looks up bottom_line in the layout that was just
        // attached.
        setTopView();
        titleCenterText = findViewById(R.id.tvTitleCenter);
        firstButtonLayout = findViewById(R.id.ll_first);
        secondButtonLayout = findViewById(R.id.ll_second);
        thirdButtonLayout = findViewById(R.id.ll_third);
        fourthButtonLayout = findViewById(R.id.ll_four);
        fifthButtonLayout = findViewById(R.id.ll_five);
        // Each slot container takes on its child's pressed and focused state, so pressing the
        // inner button highlights the whole slot.
        firstButtonLayout.setAddStatesFromChildren(true);
        secondButtonLayout.setAddStatesFromChildren(true);
        thirdButtonLayout.setAddStatesFromChildren(true);
        fourthButtonLayout.setAddStatesFromChildren(true);
        fifthButtonLayout.setAddStatesFromChildren(true);
        searchEdit = findViewById(R.id.top_search);
        // The keyboard shows a search action key; pressing it reaches the listener passed to
        // setOnEditorFinishEvent.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchLayout = findViewById(R.id.ll_top_search);
        titleText = findViewById(R.id.txtTitle);
        clearButtonLayout = findViewById(R.id.btnClear);
        btnLeft = findViewById(R.id.btnLeft);
        menuIcon = findViewById(R.id.menu_icon);
        backText = findViewById(R.id.txtTitleBack);
        titleBackImage = findViewById(R.id.iv_title_back);

        // Default back behaviour; setBtnLeftOnClickListener replaces it entirely, including the
        // branch that closes the search.
        btnLeft.setOnClickListener(view -> onLeftButtonClick(context, view));

        // A long press shows the fixed tip just right of and below the back button: left 0, width
        // 120 and bottom 96 place the toast at (120, 96).
        findViewById(R.id.btnLeft).setOnLongClickListener(view -> onLeftButtonLongClick(view));
        clearButtonLayout.setOnClickListener(view -> clearSearchText(view));

        // Keeps the clear button in step with the text and strips single quotes while the user
        // types.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // The clear button is shown only while the box holds text.
                if (StringUtil.isStringNotEmpty(searchEdit.getText().toString())) {
                    clearButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    clearButtonLayout.setVisibility(View.GONE);
                }
                // Single quotes are not allowed in the search text: remove every quote
                if (searchEdit.getText().toString().indexOf("'") > -1) {
                    String temp = searchEdit.getText().toString();
                    // The setText call here fires this watcher again. On that nested pass no quote
                    // remains, so it takes the else branch and only moves the cursor. For example,
                    // typing ab'c becomes abc with the cursor at 3.
                    if (temp.length() > 1) {
                        searchEdit.setText(temp.replace("'", ""));
                        int textLength = searchEdit.getText().length();
                        if (textLength > 0) {
                            Selection.setSelection(searchEdit.getText(), textLength);
                        }
                    } else {
                        // Text of length one that contains a quote is exactly that quote, so the
                        // box is simply emptied.
                        searchEdit.setText("");
                    }

                } else {
                    // When there is no quote, the cursor is still moved to the end of the text on
                    // every change.
                    Selection.setSelection(searchEdit.getText(), searchEdit.getText().length());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * With the search open, a tap drops focus, hides the keyboard and closes the search box. Only
     * a tap while the search is closed finishes the hosting activity.
     */
    private void onLeftButtonClick(Context context, View view) {
        if (searchShown) {

            searchEdit.clearFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            showSearchCondition(false, "");
        } else {
            ((Activity) context).finish();
        }
    }

    private boolean onLeftButtonLongClick(View view) {
        showToastAt((view.getLeft() + view.getWidth()),
                view.getBottom(), "返回", false);
        // Returning true consumes the long press, so no click, and therefore no finish, follows
        // it.
        return true;
    }

    private void clearSearchText(View view) {
        searchEdit.setText("");
    }

    public TextView getTxtTitle() {
        return titleText;
    }

    public EditText getEt_search() {
        return searchEdit;
    }

    /**
     * Picks the bottom_line background from the product type. Codes 51, 2 and 3 each get their own
     * drawable, and any other code gets main_search. getProductType is called again for each test,
     * up to three times.
     */
    public void setTopView() {
        if (BusiUtil.getProductType() == 51) {
            findViewById(R.id.bottom_line).setBackgroundResource(R.drawable.config_bg);
        } else if (2 == BusiUtil.getProductType()) {
            findViewById(R.id.bottom_line).setBackgroundResource(R.drawable.main_search_manystores);
        } else if (3 == BusiUtil.getProductType()) {
            findViewById(R.id.bottom_line).setBackgroundResource(R.drawable.main_search_free);
        } else {
            findViewById(R.id.bottom_line).setBackgroundResource(R.drawable.main_search);
        }
    }

    /**
     * Shows or hides the back arrow. With the arrow gone, the title gets 20 px of left padding
     * instead of none.
     */
    public void setTitleBackNo(boolean isTitleBack) {
        if (isTitleBack) {
            titleBackImage.setVisibility(View.VISIBLE);
            titleText.setPadding(0, 0, 0, 0);
        } else {
            titleBackImage.setVisibility(View.GONE);
            titleText.setPadding(20, 0, 0, 0);
        }
    }

    public boolean getSearchIsShow() {
        return searchShown;
    }

    /**
     * Performs the same closing steps as the search branch of the back button, but can be called
     * from outside. It clears searchShown, and showSearchCondition then sets it false again.
     */
    public void hideSearch() {
        searchShown = false;
        searchEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        showSearchCondition(false, "");
    }

    /**
     * Wires the share popup to one slot only: free versions to the second slot, all others to the
     * first. Both the container and its inner button get the handler, so a tap on either opens the
     * popup. This overload leaves saveDownloadKey at whatever an earlier call set.
     */
    public void initShareMenu(boolean isFreeVersion, final String shareType) {
        hasShareMenu = true;
        ImageButton btnRight = findViewById(R.id.btnRightFirst);
        LinearLayout llRight = findViewById(R.id.ll_first);

        ImageButton btnRightOne = findViewById(R.id.btnRightSecond);
        LinearLayout llRightOne = findViewById(R.id.ll_second);
        if (isFreeVersion) {
            llRightOne.setOnClickListener(view -> onShareLayoutSecondClick(isFreeVersion, shareType, view));
            btnRightOne.setOnClickListener(view -> onShareSecondButtonClick(isFreeVersion, shareType, view));
        } else {
            llRight.setOnClickListener(view -> onShareLayoutFirstClick(isFreeVersion, shareType, view));
            btnRight.setOnClickListener(view -> onShareFirstButtonClick(isFreeVersion, shareType, view));
        }

    }

    /**
     * The four handlers behave identically: each ignores the tapped view and builds a new share
     * popup.
     */
    private void onShareLayoutSecondClick(boolean isFreeVersion, String shareType, View view) {
        showSharePopupWindow(isFreeVersion, shareType);
    }

    private void onShareSecondButtonClick(boolean isFreeVersion, String shareType, View view) {
        showSharePopupWindow(isFreeVersion, shareType);
    }

    private void onShareLayoutFirstClick(boolean isFreeVersion, String shareType, View view) {
        showSharePopupWindow(isFreeVersion, shareType);
    }

    private void onShareFirstButtonClick(boolean isFreeVersion, String shareType, View view) {
        showSharePopupWindow(isFreeVersion, shareType);
    }

    /**
     * Works like the two-argument overload, but also records whether each opening of the popup
     * should save the download preference.
     */
    public void initShareMenu(boolean isFreeVersion, final String shareType, boolean saveDownloadKey) {
        hasShareMenu = true;
        this.saveDownloadKey = saveDownloadKey;
        ImageButton btnRight = findViewById(R.id.btnRightFirst);
        LinearLayout llRight = findViewById(R.id.ll_first);
        ImageButton btnRightOne = findViewById(R.id.btnRightSecond);
        LinearLayout llRightOne = findViewById(R.id.ll_second);
        if (isFreeVersion) {
            llRightOne.setOnClickListener(view -> onShareLayoutSecondSaveClick(isFreeVersion, shareType, view));
            btnRightOne.setOnClickListener(view -> onShareSecondSaveClick(isFreeVersion, shareType, view));
        } else {
            llRight.setOnClickListener(view -> onShareLayoutFirstSaveClick(isFreeVersion, shareType, view));
            btnRight.setOnClickListener(view -> onShareFirstSaveClick(isFreeVersion, shareType, view));
        }
    }

    private void onShareLayoutSecondSaveClick(boolean isFreeVersion, String shareType, View view) {
        showSharePopupWindow(isFreeVersion, shareType);
    }

    private void onShareSecondSaveClick(boolean isFreeVersion, String shareType, View view) {
        showSharePopupWindow(isFreeVersion, shareType);
    }

    private void onShareLayoutFirstSaveClick(boolean isFreeVersion, String shareType, View view) {
        showSharePopupWindow(isFreeVersion, shareType);
    }

    private void onShareFirstSaveClick(boolean isFreeVersion, String shareType, View view) {
        showSharePopupWindow(isFreeVersion, shareType);
    }

    /**
     * Builds a new share popup on every call, anchored under the first slot's button even when the
     * second slot opened it. In free versions only the qq item keeps a handler, and it shares an
     * image through ShareUtil. In all other versions the five items are routed through
     * shareMenuClickListener.
     */
    public void showSharePopupWindow(boolean isFreeVersion, final String shareType) {
        if (saveDownloadKey) {
            // The key is the lower-cased user id plus a fixed suffix, so user AB12 gives
            // ab12_DownloadKey. The stored value is whatever SendBillActivity.isDownExcel holds
            // when the popup opens.
            String downloadKey = UserLoginInfo.getInstances().getUserId().toLowerCase() + "_DownloadKey";
            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, downloadKey, SendBillActivity.isDownExcel);
        }

        menu = LayoutInflater.from(context).inflate(R.layout.share_popup_window, null);
        // A focusable popup with a non-null background is dismissed by a touch outside it or by
        // the back key.
        popupWindow = new PopupWindow(menu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        // The offsets shift the popup 30 px to the left of the anchor and 10 px below it.
        popupWindow.showAsDropDown(findViewById(R.id.btnRightFirst), -30, 10);
        if (isFreeVersion) {
            // Items are set to GONE rather than removed, so the wrap-content popup shrinks around
            // the remaining qq item.
            menu.findViewById(R.id.copy_content).setVisibility(View.GONE);
            menu.findViewById(R.id.sms).setVisibility(View.GONE);
            menu.findViewById(R.id.mail).setVisibility(View.GONE);
            menu.findViewById(R.id.qq).setOnClickListener(view -> onQqShareClick(shareType, view));
            menu.findViewById(R.id.wechat).setVisibility(View.GONE);
        } else {
            menu.findViewById(R.id.copy_content).setOnClickListener(shareMenuClickListener);
            menu.findViewById(R.id.sms).setOnClickListener(shareMenuClickListener);
            menu.findViewById(R.id.mail).setOnClickListener(shareMenuClickListener);
            menu.findViewById(R.id.qq).setOnClickListener(shareMenuClickListener);
            menu.findViewById(R.id.wechat).setOnClickListener(shareMenuClickListener);
        }
    }

    private void onQqShareClick(String shareType, View view) {
        shareImageToQq(shareType);
    }

    /**
     * shareType is passed through unchanged.
     */
    private void shareImageToQq(final String shareType) {
        ShareUtil.shareImageToQQFriend(shareType);
    }

    public String getTitle() {
        return titleText.getText().toString();
    }

    public void setTitle(String value) {
        titleText.setText(value);
    }

    /**
     * Shows a custom toast positioned from the top-left corner of the screen by the given pixel
     * offsets, using the toast layout with tip as its text.
     */
    private void showToastAt(int xOffSet, int yOffSet, String tip, boolean isSet) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = layout.findViewById(R.id.toast_text);
        text.setText(tip);
        Toast toast = new Toast(context.getApplicationContext());
        if (isSet) {
            toast.setGravity(Gravity.TOP | Gravity.LEFT, xOffSet, yOffSet);
        } else {
            toast.setGravity(Gravity.TOP | Gravity.LEFT, xOffSet, yOffSet);
        }
        toast.setDuration(1000);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Switches between search mode and title mode and records the mode in searchShown. Opening
     * hides the title and the menu icon, shows the back text, focuses the box and asks for the
     * keyboard. Closing reverses this and restores the menu icon only when a share menu exists.
     * The hint is applied only when opening, which is why the closing calls in this class pass an
     * empty string.
     */
    public void showSearchCondition(boolean isShow, String hintValue) {
        this.searchShown = isShow;
        if (isShow) {
            searchLayout.setVisibility(View.VISIBLE);
            searchEdit.requestFocus();
            searchEdit.setHint(hintValue);
            titleText.setVisibility(View.GONE);
            backText.setVisibility(View.VISIBLE);
            menuIcon.setVisibility(View.GONE);
            InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is requested for whatever view currently has focus in the activity,
            // normally the box that was just focused. If no view has focus, no keyboard is
            // requested.
            View viewFocus = activity.getCurrentFocus();
            if (viewFocus != null) {
                im.showSoftInput(viewFocus, 0);
            }
            // Only slots recorded as shown are hidden here and restored later, so a slot the
            // caller hid stays hidden after the search closes.
            if (secondLayoutShown) {
                secondButtonLayout.setVisibility(View.GONE);
            }
            if (thirdLayoutShown) {
                thirdButtonLayout.setVisibility(View.GONE);
            }
        } else {
            searchLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            backText.setVisibility(View.GONE);
            if (hasShareMenu) {
                menuIcon.setVisibility(View.VISIBLE);
            }
            if (secondLayoutShown) {
                secondButtonLayout.setVisibility(View.VISIBLE);
            }
            if (thirdLayoutShown) {
                thirdButtonLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public String getSearchValue() {
        return searchEdit.getText().toString();
    }

    /**
     * Setting the text runs the watcher, so quotes are stripped and the clear button is updated
     * here as well.
     */
    public void setSercherValue(String value) {
        searchEdit.setText(value);
    }

    public void setBtnLeftOnClickListener(OnClickListener onClickListener) {
        findViewById(R.id.btnLeft).setOnClickListener(onClickListener);
    }

    /**
     * A zero resId or a null listener hides the first slot instead of binding it.
     */
    public void setBtnRightFirst(int resId, OnClickListener onClickListener, String tip) {
        ImageButton btnRight = findViewById(R.id.btnRightFirst);
        if (resId != 0 && onClickListener != null) {
            bindRightButton(btnRight, resId, onClickListener, firstButtonLayout, tip);
        } else {
            firstButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null name or a null listener hides the fourth slot; an empty name still shows the slot,
     * with blank text.
     */
    public void setBtnRightFour(String rightBtnName, OnClickListener onClickListener, String tip) {
        TextView textViewRight = (TextView) findViewById(R.id.btnRightFour);
        if (rightBtnName != null && onClickListener != null) {
            bindRightText(textViewRight, rightBtnName, onClickListener, fourthButtonLayout, tip);
        } else {
            fourthButtonLayout.setVisibility(View.GONE);
        }
    }

    public void setBtnRightFive(String rightBtnName, OnClickListener onClickListener, String tip) {
        TextView textViewRight = (TextView) findViewById(R.id.btnRightFive);
        if (rightBtnName != null && onClickListener != null) {
            bindRightText(textViewRight, rightBtnName, onClickListener, fifthButtonLayout, tip);
        } else {
            fifthButtonLayout.setVisibility(View.GONE);
        }
    }

    public TextView getBtnRightFour() {
        TextView textViewRight = (TextView) findViewById(R.id.btnRightFour);
        return textViewRight;
    }

    /**
     * Toggles visibility only; the text and listeners bound earlier stay in place.
     */
    public void setBtnRightFour(boolean flag) {
        if (flag) {
            fourthButtonLayout.setVisibility(View.VISIBLE);
        } else {
            fourthButtonLayout.setVisibility(View.GONE);
        }
    }

    public LinearLayout getLLFour() {
        LinearLayout ll = findViewById(R.id.ll_four);
        return ll;
    }

    /**
     * Shows tip near the middle of the screen, just under the first slot. On a display 1080 px
     * wide the toast lands at x = 540 - 40 = 500.
     */
    public void setTip(String tip) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        showToastAt(width / 2 - 40, firstButtonLayout.getBottom(), tip, true);
    }

    public void setBtnRightFirstIsShow(boolean isShow) {
        // The null check covers instances from the one-argument constructor, which is the only
        // path that leaves this field null.
        if (firstButtonLayout != null)
            if (isShow) {
                firstButtonLayout.setVisibility(View.VISIBLE);
            } else {
                firstButtonLayout.setVisibility(View.GONE);
            }
    }

    /**
     * A zero resId counts as no resource and leaves the background unchanged.
     */
    public void setBtnRightFirstBackgroundImg(int resId) {
        if (resId != 0) {
            ImageButton btnRight = findViewById(R.id.btnRightFirst);
            btnRight.setBackgroundResource(resId);
        }
    }

    public void setBtnRightFirstLLBackgroud(int resId) {
        if (resId != 0) {
            firstButtonLayout.setBackgroundResource(resId);
        }
    }

    /**
     * Unlike the second and third slot toggles, this one keeps no shown flag, so search mode
     * neither hides nor restores the first slot.
     */
    public void setBtnRightFirst(boolean isVisible) {
        if (isVisible) {
            firstButtonLayout.setVisibility(View.VISIBLE);
        } else {
            firstButtonLayout.setVisibility(View.GONE);
        }
    }

    public void setBtnRightFive(boolean isVisible) {
        if (isVisible) {
            fifthButtonLayout.setVisibility(View.VISIBLE);
        } else {
            fifthButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Also updates secondLayoutShown, so search mode hides and restores the slot to match this
     * choice.
     */
    public void setBtnRightSecond(boolean isVisible) {
        if (isVisible) {
            secondLayoutShown = true;
            secondButtonLayout.setVisibility(View.VISIBLE);
        } else {
            secondLayoutShown = false;
            secondButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the button's image, not its background, and forces the slot visible without touching
     * its listeners or its shown flag.
     */
    public void setBtnRightFirstBackgroundResource(int resId) {
        ImageButton btnRight = findViewById(R.id.btnRightFirst);
        setRightButtonBackground(btnRight, resId, firstButtonLayout);
    }

    public void setBtnRightSecondBackgroundResource(int resId) {
        ImageButton btnRight = findViewById(R.id.btnRightSecond);
        setRightButtonBackground(btnRight, resId, secondButtonLayout);
    }

    /**
     * There is no zero or null check here: the slot is always shown and bound, and it is marked as
     * shown for search mode.
     */
    public void setBtnRightSecond(int resId, OnClickListener onClickListener, String tip) {
        secondLayoutShown = true;
        ImageButton btnRight = findViewById(R.id.btnRightSecond);
        bindRightButton(btnRight, resId, onClickListener, secondButtonLayout, tip);
    }

    public void setBtnRightThird(int resId, OnClickListener onClickListener, String tip) {
        thirdLayoutShown = true;
        ImageButton btnRight = findViewById(R.id.btnRightThird);
        bindRightButton(btnRight, resId, onClickListener, thirdButtonLayout, tip);
    }

    public void setBtnRightThird(boolean isVisible) {

        if (isVisible) {
            thirdLayoutShown = true;
            thirdButtonLayout.setVisibility(View.VISIBLE);
        } else {
            thirdLayoutShown = false;
            thirdButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the third slot to a dropdown menu built from two parallel lists; entry i uses
     * names.get(i) for its text and onClickListeners.get(i) for its action.
     */
    public void setBtnRightThird(int resId, List<OnClickListener> onClickListeners, List<String> names, String tip) {
        thirdLayoutShown = true;
        ImageButton btnRight = findViewById(R.id.btnRightThird);
        bindRightMenu(btnRight, resId, thirdButtonLayout, onClickListeners, names, tip);
    }

    public void setBtnRightThirdBackgroundResource(int resId) {
        ImageButton btnRight = findViewById(R.id.btnRightThird);
        setRightButtonBackground(btnRight, resId, thirdButtonLayout);
    }

    /**
     * Shows the slot and gives the same listener to both the button and its container, so a tap on
     * either surface triggers it. A long press on the button shows tip.
     */
    private void bindRightButton(ImageButton imageButton, int resId, OnClickListener onClickListener,
                                 LinearLayout linearLayout, String tip) {
        linearLayout.setVisibility(View.VISIBLE);
        imageButton.setBackgroundResource(resId);
        imageButton.setOnClickListener(onClickListener);
        linearLayout.setOnClickListener(onClickListener);
        // The WindowManager is fetched once, when the slot is bound, and captured by the lambda;
        // the screen width is read again at each long press.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        imageButton.setOnLongClickListener(view -> onRightButtonLongClick(wm, linearLayout, tip, view));
    }

    private boolean onRightButtonLongClick(WindowManager wm, LinearLayout linearLayout, String tip, View view) {
        int width = wm.getDefaultDisplay().getWidth();
        showToastAt(width / 2 - 40, linearLayout.getBottom(), tip, true);
        return true;
    }

    /**
     * In text slots the long press is set on the container rather than on the TextView.
     */
    private void bindRightText(TextView textView, String name, OnClickListener onClickListener,
                               LinearLayout linearLayout, String tip) {
        linearLayout.setVisibility(View.VISIBLE);
        textView.setText(name);
        linearLayout.setOnClickListener(onClickListener);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        linearLayout.setOnLongClickListener(view -> onRightTextLongClick(wm, linearLayout, tip, view));
    }

    private boolean onRightTextLongClick(WindowManager wm, LinearLayout linearLayout, String tip, View view) {
        int width = wm.getDefaultDisplay().getWidth();
        showToastAt(width / 2 - 40, linearLayout.getBottom(), tip, true);
        return true;
    }

    /**
     * Both surfaces open the menu popup with the lists captured here. These lists are read again
     * each time the menu opens.
     */
    private void bindRightMenu(ImageButton imageButton, int resId, LinearLayout linearLayout,
                               List<OnClickListener> onClickListeners, List<String> names, String tip) {
        linearLayout.setVisibility(View.VISIBLE);
        imageButton.setBackgroundResource(resId);
        linearLayout.setOnClickListener(view -> onMenuLayoutClick(onClickListeners, names, view));
        imageButton.setOnClickListener(view -> onMenuButtonClick(onClickListeners, names, view));
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        imageButton.setOnLongClickListener(view -> onRightMenuLongClick(wm, linearLayout, tip, view));
    }

    private void onMenuLayoutClick(List onClickListeners, List names, View view) {
        showMenuPopupWindow(onClickListeners, names);
    }

    private void onMenuButtonClick(List onClickListeners, List names, View view) {
        showMenuPopupWindow(onClickListeners, names);
    }

    private boolean onRightMenuLongClick(WindowManager wm, LinearLayout linearLayout, String tip, View view) {
        int width = wm.getDefaultDisplay().getWidth();
        showToastAt(width / 2 - 40, linearLayout.getBottom(), tip, true);
        return true;
    }

    /**
     * Builds a new menu popup under the third slot's button on each call. A single entry hides row
     * 2, and sizes 3 to 5 make rows 3 to 5 visible in turn. For any other size the popup is shown
     * with no row bound. names must hold at least as many entries as onClickListeners, otherwise
     * get throws IndexOutOfBoundsException.
     */
    public void showMenuPopupWindow(List<OnClickListener> onClickListeners, List<String> names) {
        menu = LayoutInflater.from(context).inflate(R.layout.menu_popup_window, null);
        popupWindow = new PopupWindow(menu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAsDropDown(findViewById(R.id.btnRightThird), -15, 10);
        TextView item1 = menu.findViewById(R.id.tv_1);
        TextView item2 = menu.findViewById(R.id.tv_2);
        TextView item3 = menu.findViewById(R.id.tv_3);
        TextView item4 = menu.findViewById(R.id.tv_4);
        TextView item5 = menu.findViewById(R.id.tv_5);
        if (onClickListeners.size() == 1) {
            item1.setText(names.get(0));
            item1.setOnClickListener(onClickListeners.get(0));
            menu.findViewById(R.id.ll_2).setVisibility(View.GONE);

        } else if (onClickListeners.size() == 2) {
            item1.setText(names.get(0));
            item1.setOnClickListener(onClickListeners.get(0));
            item2.setText(names.get(1));
            item2.setOnClickListener(onClickListeners.get(1));

        } else if (onClickListeners.size() == 3) {
            item1.setText(names.get(0));
            item1.setOnClickListener(onClickListeners.get(0));
            item2.setText(names.get(1));
            item2.setOnClickListener(onClickListeners.get(1));
            menu.findViewById(R.id.ll_3).setVisibility(View.VISIBLE);
            item3.setText(names.get(2));
            item3.setOnClickListener(onClickListeners.get(2));

        } else if (onClickListeners.size() == 4) {
            item1.setText(names.get(0));
            item1.setOnClickListener(onClickListeners.get(0));
            item2.setText(names.get(1));
            item2.setOnClickListener(onClickListeners.get(1));
            menu.findViewById(R.id.ll_3).setVisibility(View.VISIBLE);
            item3.setText(names.get(2));
            item3.setOnClickListener(onClickListeners.get(2));
            menu.findViewById(R.id.ll_4).setVisibility(View.VISIBLE);
            item4.setText(names.get(3));
            item4.setOnClickListener(onClickListeners.get(3));

        } else if (onClickListeners.size() == 5) {
            item1.setText(names.get(0));
            item1.setOnClickListener(onClickListeners.get(0));
            item2.setText(names.get(1));
            item2.setOnClickListener(onClickListeners.get(1));
            menu.findViewById(R.id.ll_3).setVisibility(View.VISIBLE);
            item3.setText(names.get(2));
            item3.setOnClickListener(onClickListeners.get(2));
            menu.findViewById(R.id.ll_4).setVisibility(View.VISIBLE);
            item4.setText(names.get(3));
            item4.setOnClickListener(onClickListeners.get(3));
            menu.findViewById(R.id.ll_5).setVisibility(View.VISIBLE);
            item5.setText(names.get(4));
            item5.setOnClickListener(onClickListeners.get(4));
        }

    }

    /**
     * Dismisses only the most recently built popup, whether share or menu.
     */
    public void hidePopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void setMenuTextsize() {
        menu = LayoutInflater.from(context).inflate(R.layout.menu_popup_window, null);
        TextView item1 = menu.findViewById(R.id.tv_1);
        item1.setTextSize(10);
    }

    private void setRightButtonBackground(ImageButton imageButton, int resId, LinearLayout linearLayout) {
        linearLayout.setVisibility(View.VISIBLE);
        imageButton.setImageResource(resId);
    }

    /**
     * Dispatches the five share items by view id. Each action runs only when
     * SendBillActivity.isSuccess is set; otherwise a long toast reports the failure. The popup is
     * dismissed after every tap, whether the action ran or not.
     */
    private OnClickListener shareMenuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.copy_content) {
                if (SendBillActivity.isSuccess) {
                    copyContent();
                } else {
                    AndroidUtil.showToastMessage(context, "获取服务器数据失败，不能复制内容", Toast.LENGTH_LONG);
                }
            } else if (v.getId() == R.id.sms) {
                // An empty number makes shareBySMS open the generic messaging screen instead of
                // addressing a recipient.
                String mobile = "";
                if (SendBillActivity.isSuccess) {
                    shareBySMS(mobile);
                } else {
                    AndroidUtil.showToastMessage(context, "获取服务器数据失败，不能用短信分享", Toast.LENGTH_LONG);
                }
            } else if (v.getId() == R.id.mail) {
                if (SendBillActivity.isSuccess) {
                    shareByEmail();
                } else {
                    AndroidUtil.showToastMessage(context, "获取服务器数据失败，不能用电子邮件分享", Toast.LENGTH_LONG);
                }
            } else if (v.getId() == R.id.qq) {
                if (SendBillActivity.isSuccess) {
                    shareContentToQq();
                } else {
                    AndroidUtil.showToastMessage(context, "获取服务器数据失败，不能分享给QQ好友", Toast.LENGTH_LONG);
                }
            } else if (v.getId() == R.id.wechat) {
                if (SendBillActivity.isSuccess) {
                    shareContentToWeChat();
                } else {
                    AndroidUtil.showToastMessage(context, "获取服务器数据失败，不能分享给微信好友", Toast.LENGTH_LONG);
                }
            }
            popupWindow.dismiss();
        }
    };

    /**
     * The body is the bill text, then the optional remark, then the link text. The remark is
     * wrapped in its label and brackets only when remark text exists and
     * SendBillActivity.isAddRemark is set; otherwise it contributes nothing.
     */
    private void shareByEmail() {
        String remarkStr = SendBillActivity.remarkContentView.getText();
        if (StringUtil.isStringNotEmpty(remarkStr) && SendBillActivity.isAddRemark) {
            remarkStr = "(备注：" + remarkStr + ")。";
        } else {
            remarkStr = "";
        }
        String email = "bills@mail.example";
        // The subject is the contact name followed by a fixed suffix.
        String title = UserLoginInfo.getInstances().getContactName() + "电子对账单";
        String content = SendBillActivity.billContentStr + remarkStr + SendBillActivity.linkStrForOther;
        ShareUtil.shareByEmail(title, content, email);
    }

    /**
     * A non-empty mobile opens an ACTION_SENDTO intent with an smsto URI addressed to that number.
     * Otherwise an ACTION_VIEW intent with the mms-sms type lets the user choose the recipient.
     * The body goes in the sms_body extra in both cases.
     */
    public void shareBySMS(String mobile) {
        String remarkStr = SendBillActivity.remarkContentView.getText();
        if (StringUtil.isStringNotEmpty(remarkStr) && SendBillActivity.isAddRemark) {
            remarkStr = "(备注：" + remarkStr + ")。";
        } else {
            remarkStr = "";
        }

        String content = SendBillActivity.billContentStr + remarkStr + SendBillActivity.linkStrForOther;
        if (StringUtil.isStringNotEmpty(mobile)) {
            Uri smsToUri = Uri.parse("smsto:" + mobile);
            Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            mIntent.putExtra("sms_body", content);
            activity.startActivity(mIntent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra("sms_body", content);
            intent.setType("vnd.android-dir/mms-sms");
            activity.startActivity(intent);
        }

    }

    /**
     * Assembles the text the same way as email and SMS, except that the remark ends with an ASCII
     * period. The text is put on the clipboard through the android.text ClipboardManager, followed
     * by a confirmation toast.
     */
    public void copyContent() {
        String remarkStr = SendBillActivity.remarkContentView.getText();
        if (StringUtil.isStringNotEmpty(remarkStr) && SendBillActivity.isAddRemark) {
            remarkStr = "(备注：" + remarkStr + ").";
        } else {
            remarkStr = "";
        }
        String content = SendBillActivity.billContentStr + remarkStr + SendBillActivity.linkStrForOther;
        ClipboardManager cbm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cbm.setText(content);
        AndroidUtil.showToastMessage(activity, "复制成功", Toast.LENGTH_LONG);
    }

    /**
     * Prefers the short bill text billContentStrForQQWX, adding the remark and a fixed suffix.
     * When that text is empty, it falls back to the view password text, the remark and the link
     * text. The title falls back to the contact name plus a suffix, and the image falls back to a
     * default logo URL when the contact has none. The link shared is linkStr.
     */
    private void shareContentToQq() {
        String remarkStr = SendBillActivity.remarkContentView.getText();
        if (StringUtil.isStringNotEmpty(remarkStr) && SendBillActivity.isAddRemark) {
            remarkStr = "(备注：" + remarkStr + ")";
        } else {
            remarkStr = "";
        }
        String defult = SendBillActivity.viewPasswordStr + remarkStr + SendBillActivity.linkStrForOther;
        String content = StringUtil.isStringNotEmpty(SendBillActivity.billContentStrForQQWX) ? SendBillActivity.billContentStrForQQWX + remarkStr + "。点击查看更多详情" : defult;
        String title = StringUtil.isStringNotEmpty(SendBillActivity.billTitle) ? SendBillActivity.billTitle : UserLoginInfo.getInstances().getContactName() + "单据分享";
        String imageUrl = StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getContactLogo()) ? UserLoginInfo.getInstances().getContactLogo() : "https://assets.example/vant/default_contact_logo.png";
        ShareUtil.shareToQQFriend(title, content, SendBillActivity.linkStr, imageUrl, null);
    }

    private void shareContentToWeChat() {
        String remarkStr = SendBillActivity.remarkContentView.getText();
        if (StringUtil.isStringNotEmpty(remarkStr) && SendBillActivity.isAddRemark) {
            remarkStr = "(备注：" + remarkStr + ")";
        } else {
            remarkStr = "";
        }
        String defult = SendBillActivity.viewPasswordStr + remarkStr + SendBillActivity.linkStrForOther;

        String content = StringUtil.isStringNotEmpty(SendBillActivity.billContentStrForQQWX) ?
                SendBillActivity.billContentStrForQQWX + remarkStr + "。点击查看更多详情" : defult;
        String title = StringUtil.isStringNotEmpty(SendBillActivity.billTitle) ? SendBillActivity.billTitle : UserLoginInfo.getInstances().getContactName() + "单据分享";
        String imageUrl = StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getContactLogo()) ? UserLoginInfo.getInstances().getContactLogo() : "https://assets.example/vant/default_contact_logo.png";
        // The shared URL is the tail of linkStrForOther starting at its first occurrence of http,
        // which drops any leading text before the link.
        String url = SendBillActivity.linkStrForOther.substring(SendBillActivity.linkStrForOther.indexOf("http"));
        ShareUtil.shareToWeChartFriend(title, content, url, imageUrl, null);
    }

    /**
     * Message code 3 carries a NotificationManager in obj and a notification id in arg1, and that
     * notification is cancelled. Returning false lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 3) {
            NotificationManager notificationManager = (NotificationManager) msg.obj;
            if (notificationManager != null) {
                notificationManager.cancel(msg.arg1);
            }
        }
        return false;
    }

    public LinearLayout getBackLinearLayout() {
        return btnLeft;
    }

    public void setSearchHint(String hint) {
        searchEdit.setHint(hint);
    }

    /**
     * Fired after a warehouse is picked. It carries no arguments, so receivers read the choice
     * back through getWarehouseId and getWarehouseName.
     */
    public interface WarehouseSelectListViewInterface {
        void onItemClick();
    }

    /**
     * Empty until setWarehouseSelectMode runs; afterwards they hold the most recent selection.
     */
    private String warehouseId = "";
    private String warehouseName = "";

    /**
     * Shows the warehouse label with the given name, cut to five characters plus an ellipsis when
     * it is longer: a seven-character name abcdefg shows as abcde followed by three dots. The
     * stored warehouseName is the shortened text, so it is at most eight characters long.
     * warehouseName must not be null, because its length is read.
     */
    public void setWarehouseSelectMode(final List<Map<String, Object>> items,
                                       String warehouseName, String warehouseId,
                                       final WarehouseSelectListViewInterface warehouseSelectListViewInterface, String
                                               titleText) {

        setTitle(titleText);
        warehouseNameView = findViewById(R.id.tv_warehouse_name);
        warehouseNameView.setVisibility(VISIBLE);
        if (warehouseName.length() > 5)
            warehouseName = warehouseName.substring(0, 5) + "...";
        warehouseNameView.setText(warehouseName);
        this.warehouseName = warehouseName;
        this.warehouseId = warehouseId;
        warehouseNameView.setOnClickListener(new OnClickListener() {
            // A new popup is built on every tap; this field keeps the latest one so the selection
            // callback can dismiss it.
            private TitleBarSelectPopupWindow selectPopup;

            @Override
            public void onClick(View view) {
                selectPopup = new TitleBarSelectPopupWindow(activity, items, (position, name, selectedId) -> onWarehouseSelected(warehouseSelectListViewInterface, position, name, selectedId));
                selectPopup.setFocusable(true);
                selectPopup.showAsDropDown(warehouseNameView, -100, 0);
            }

            // Applies the same five-character cut, stores the name and id on the outer view,
            // notifies the listener, then dismisses the popup. Because the listener runs first, it
            // can already read the new values.
            private void onWarehouseSelected(WarehouseSelectListViewInterface warehouseSelectListViewInterface, int position, String name, String warehouseId) {
                if (name.length() > 5)
                    name = name.substring(0, 5) + "...";
                warehouseNameView.setText(name);
                TitleBarView.this.warehouseName = name;
                TitleBarView.this.warehouseId = warehouseId;
                warehouseSelectListViewInterface.onItemClick();
                selectPopup.dismiss();
            }
        });

    }

    /**
     * Hides the sliding-menu button container and shows the back arrow in its place.
     */
    public void changeFirstLeftButtonFromFirstLevelMenuToNormal() {
        findViewById(R.id.btnSliding_ll).setVisibility(GONE);
        findViewById(R.id.iv_title_back).setVisibility(VISIBLE);
    }

    public void setTitleArrowVisible() {
        // INVISIBLE keeps the arrow's space in the layout, unlike setTitleBackNo(false), which
        // removes it.
        findViewById(R.id.iv_title_back).setVisibility(INVISIBLE);
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void shareMarketingToWeChat(String title, String remark, String imageUrl, String qrcodeUrl) {
        // Each of the four marketing share methods sends remark as the content and qrcodeUrl as
        // the link.
        ShareUtil.shareToWeChartFriend(title, remark, qrcodeUrl, imageUrl, null);
    }

    public void shareMarketingToWeXinMoments(String title, String remark, String imageUrl, String qrcodeUrl) {
        ShareUtil.shareToWeChartMFriend(title, remark, qrcodeUrl, imageUrl, null);
    }

    public void shareMarketingToQZone(String title, String remark, String imageUrl, String qrcodeUrl) {
        // The QZone share also passes an app label built from the produceName string resource and
        // one of two site URLs, chosen by BusiUtil.isZHSMApp.
        ShareUtil.shareByQQZone(title, remark, qrcodeUrl, imageUrl, getResources().getString(R.string.produceName) + "进销存", BusiUtil.isZHSMApp() ? "http://m.store-one.example" : "http://m.store-two.example");
    }

    public void shareMarketingToQQ(String title, String remark, String imageUrl, String qrcodeUrl) {
        ShareUtil.shareToQQFriend(title, remark, qrcodeUrl, imageUrl, null);
    }

    public void setOnEditorFinishEvent(TextView.OnEditorActionListener actionListener) {
        // Only the edit text's own visibility is set here; searchLayout and searchShown are left
        // unchanged.
        searchEdit.setVisibility(VISIBLE);
        searchEdit.setOnEditorActionListener(actionListener);
    }

    public EditText getSearchEditText() {
        return this.searchEdit;
    }

    /**
     * Only shows the back text. It does not change searchShown, so the back button still finishes
     * the activity.
     */
    public void showBackText() {
        if (backText.getVisibility() == GONE ||
                backText.getVisibility() == INVISIBLE) {
            backText.setVisibility(VISIBLE);
        }
    }

    public void setTitleCenter(String text) {
        // Empty or null text leaves the centered title's current text and visibility unchanged.
        if (!TextUtils.isEmpty(text)) {
            titleCenterText.setText(text);
            titleCenterText.setVisibility(VISIBLE);
        }
    }
}
