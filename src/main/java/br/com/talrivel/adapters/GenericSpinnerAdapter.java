package br.com.talrivel.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Leaves the last entry out of the count, so it is never offered in the drop-down and works as a
 * hint that only setSelection(getCount()) shows.
 */
public class GenericSpinnerAdapter extends ArrayAdapter<Object> {

    public GenericSpinnerAdapter(Context context, int resource, List<Object> objects) {
        super(context, resource, objects);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return count > 0 ? count - 1 : count;
    }
}
