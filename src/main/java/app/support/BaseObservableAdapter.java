/*
 * Partial data source that keeps its own list of data-set observers and supplies no placeholder
 * view; subclasses provide the rest of the interface.
 */
package app.support;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseObservableAdapter implements ObservableDataSource {

    /**
     * Stays null until the first registration, so unregistering before then does nothing.
     */
    private List<DataSetObserver> observers;

    @Override
    public View getPlaceholderView(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new LinkedList<DataSetObserver>();
        }
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }
}
