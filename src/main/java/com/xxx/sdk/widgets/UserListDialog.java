/*
 * DialogFragment listing saved accounts, one tappable line per user showing the username. A tap
 * dismisses the dialog first, then hands the chosen SimpleUser to the listener. The list and the
 * listener are fixed at construction, and the rows are rebuilt from them each time the view is
 * created.
 */
package com.xxx.sdk.widgets;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xxx.sdk.data.SimpleUser;

import java.util.List;

/**
 * The saved accounts; choosing one tells the listener and closes the list.
 */
public class UserListDialog extends DialogFragment {

    private final List<SimpleUser> users;
    private final UserAccountChangedListener listener;

    public UserListDialog(List<SimpleUser> users, UserAccountChangedListener listener) {
        this.users = users;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        // An empty list gives an empty column with nothing to tap.
        for (final SimpleUser user : users) {
            TextView item = new TextView(getActivity());
            // A user saved without a name shows as a blank line.
            item.setText(user.getUsername());
            item.setPadding(40, 30, 40, 30);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onUserChanged(user);
                }
            });
            list.addView(item);
        }
        return list;
    }

    public interface UserAccountChangedListener {

        void onUserChanged(SimpleUser user);
    }
}
