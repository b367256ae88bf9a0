package br.com.talrivel.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Masks typed digits into a pattern where each '#' stands for one digit, for example
 * "12345678909" into "123.456.789-09" with "###.###.###-##".
 */
public class MaskEditor {

    public static String unmask(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    public static TextWatcher insert(final String mask, final EditText editText) {
        return new TextWatcher() {
            private boolean isUpdating;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The setText below comes back here once; that call is let through.
                if (isUpdating) {
                    isUpdating = false;
                    return;
                }

                String digits = unmask(s.toString());
                StringBuilder masked = new StringBuilder();
                int i = 0;
                // Literals are written only while digits remain, so deleting past one works.
                for (char m : mask.toCharArray()) {
                    if (i >= digits.length()) {
                        break;
                    }
                    masked.append(m == '#' ? digits.charAt(i++) : m);
                }

                isUpdating = true;
                editText.setText(masked);
                editText.setSelection(masked.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }
}
