/*
 * Shows a user's name on demand. Once the view exists, it builds a UserInfoLoader bound to this
 * fragment and a new UserService. Each press of the button asks the loader for user info and
 * writes the name into the text view. The loader is released when the fragment is destroyed.
 */
package com.baidu.browser.inter.user.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.browser.domain.user.service.UserService;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.core.base.BaseFragment;
import com.baidu.browser.inter.user.model.UserInfo;
import com.baidu.browser.inter.user.repository.UserInfoLoader;

public class UserFragment extends BaseFragment implements UserView {

    private UserInfoLoader repository;
    private Button actionButton;
    private TextView nameText;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loader is built only once the view exists and is released in onDestroy.
        repository = new UserInfoLoader(this, new UserService());
        nameText = (TextView) view.findViewById(R.id.userTxt);
        actionButton = (Button) view.findViewById(R.id.userBtn);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repository.load(new UserInfoLoader.UserInfoCallback() {
                    @Override
                    public void onUserLoaded(UserInfo userInfo) {
                        // The callback renders the result through showUser, which writes to
                        // nameText, so it relies on the view fields found above.
                        showUser(userInfo);
                    }
                });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        repository.release();
    }

    public final void showUser(UserInfo userInfo) {
        // Prefixes the name; for example, userName "Ann" is shown as "name : Ann".
        nameText.setText("name : " + userInfo.userName);
    }
}
