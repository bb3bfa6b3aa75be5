package app.settings;

import android.view.View;

/*
 * Passes the clicked list item to the adapter's select handler (kind 0) or to its action
 * handler (any other kind).
 */
public final class ListItemClickListener implements View.OnClickListener {
    public final int kind;
    public final ConfigAdapter adapter;
    public final ConfigViewHolder holder;


    /**
     * kind 0 routes clicks to selectHandler; any other value routes them to actionHandler.
     */
    public ListItemClickListener(ConfigAdapter adapter, ConfigViewHolder holder, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        int i;
        switch (this.kind) {
            case 0:
                // Get the position of the clicked item
                i = this.holder.getPosition();
                // Call the select handler with the clicked item
                adapter.getSelectHandler().invoke(adapter.getFiles().get(i));
                break;
            default:
                // Get the position of the clicked item
                i = this.holder.getPosition();

                adapter.getActionHandler().invoke(adapter.getFiles().get(i));
                break;

        }
    }
}
