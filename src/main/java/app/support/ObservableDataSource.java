package app.support;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Item source for a wheel: a count, one view per index and an optional placeholder view.
 */
public interface ObservableDataSource {

    public int getItemsCount();

    public View getItem(int index, View convertView, ViewGroup parent);

    public View getPlaceholderView(View convertView, ViewGroup parent);

    public void registerDataSetObserver(DataSetObserver observer);

    public void unregisterDataSetObserver(DataSetObserver observer);
}
