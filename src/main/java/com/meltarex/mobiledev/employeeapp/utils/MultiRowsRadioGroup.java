package com.meltarex.mobiledev.employeeapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A RadioGroup whose radio buttons may sit in rows (nested layouts) as well as directly in it. A
 * checked nested button is checked through the group, so only one button of all rows is checked.
 */
public class MultiRowsRadioGroup extends RadioGroup {

    private boolean protectFromCheckedChange = false;

    private final CompoundButton.OnCheckedChangeListener nestedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (isChecked && !protectFromCheckedChange) {
                check(button.getId());
            }
        }
    };

    public MultiRowsRadioGroup(Context context) {
        super(context);
    }

    public MultiRowsRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (!(child instanceof RadioButton)) {
            listenToNested(child);
        }
    }

    private void listenToNested(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(nestedListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                listenToNested(group.getChildAt(i));
            }
        }
    }

    @Override
    public void check(int id) {
        protectFromCheckedChange = true;
        super.check(id);
        protectFromCheckedChange = false;
    }
}
