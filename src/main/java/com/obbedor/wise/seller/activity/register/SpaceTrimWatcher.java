/*
 * Trims leading and trailing spaces from the EditText given at construction. It shares the
 * activity's isSubString flag with EmailSpaceTrimWatcher.
 */
package com.obbedor.wise.seller.activity.register;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

class SpaceTrimWatcher implements TextWatcher {
				final EditText editText;
				final RegisterActivity activity;

				SpaceTrimWatcher(RegisterActivity a,EditText e){
					activity = a;
					editText = e;
				}
				public void afterTextChanged(Editable s) {}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					// The nested setText re-enters this method with the flag false, so the else-if
					// sets it back to true instead of trimming again. " ab" becomes "ab", but "a
					// b" keeps its inner space.
					if (editText.getText().toString().indexOf(" ")> -1 && activity.isSubString) {
						activity.isSubString = false;
						String t = editText.getText().toString().trim();
						editText.setText(t);
						
						try{
						// Puts the cursor after the trimmed text; any exception here is ignored.
						Selection.setSelection(editText.getText(), t.length());
						} catch (Exception e) {}
					} else if (!activity.isSubString) {
						activity.isSubString = true;
					}
				}
			}
