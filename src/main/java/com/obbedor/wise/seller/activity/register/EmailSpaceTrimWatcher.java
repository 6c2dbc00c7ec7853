/*
 * Trims leading and trailing spaces from the activity's ContactName field as it is edited. The
 * activity's isSubString flag stops the nested setText from trimming a second time.
 */
package com.obbedor.wise.seller.activity.register;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

class EmailSpaceTrimWatcher implements TextWatcher {
			final RegisterActivity activity;
			EmailSpaceTrimWatcher(RegisterActivity a){
				activity = a;
			}
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Only the ends are trimmed, so " ab" becomes "ab" while "a b" keeps its inner
				// space. setText re-enters here with the flag false, and the else-if branch then
				// just sets it back to true.
				if (activity.ContactName.getText().toString().indexOf(" ")> -1 && activity.isSubString) {
					activity.isSubString = false;
					String t = activity.ContactName.getText().toString().trim();
					activity.ContactName.setText(t);
					
					try{
					// Moves the cursor to the end of the trimmed text; if that throws, the error
					// is ignored and the text stays trimmed.
					Selection.setSelection(activity.ContactName.getText(), t.length());
					} catch (Exception e) {}
				} else if (!activity.isSubString) {
					activity.isSubString = true;
				}
			}
		}
