/*
 * Builds the tab from a view binding: six rows each start an account screen and the button logs
 * out. The profile is fetched through ApiClient when the view is created, and fetched again
 * whenever an EventBus message 3 arrives. The fragment registers with EventBus in onCreateView and
 * unregisters in onDestroyView, which also nulls binding. Late callbacks must therefore check
 * binding before they touch views. Logout drops the stored token and the push alias, and releases
 * the Bluetooth helper before it returns to login.
 */
package app.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valrira.iot.R;
import com.valrira.iot.activity.AboutActivity;
import com.valrira.iot.activity.AlarmSettingActivity;
import com.valrira.iot.activity.ChangePwdActivity;
import com.valrira.iot.activity.DeviceActivity;
import com.valrira.iot.activity.LoginActivity;
import com.valrira.iot.activity.MessageActivity;
import com.valrira.iot.activity.ProfileActivity;
import com.valrira.iot.model.MessageEvent;
import com.valrira.iot.model.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.device.ApiClient;
import app.device.BluetoothHelper;
import callback.ApiCallback;
import ui.binding.NestedScrollBinding;
import util.KeyValueStore;

/**
 * The "我的" tab: the user's avatar and nickname, rows that open the account's screens, and the
 * logout button.
 */
public final class MineFragment extends Fragment {
    private NestedScrollBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment returns the root and the container attaches
        // it.
        binding = NestedScrollBinding.inflate(inflater, container, false);
        binding.i1.setOnClickListener(v -> ActivityUtils.startActivity(ProfileActivity.class));
        binding.i2.setOnClickListener(v -> ActivityUtils.startActivity(DeviceActivity.class));
        binding.i3.setOnClickListener(v -> ActivityUtils.startActivity(MessageActivity.class));
        binding.i4.setOnClickListener(v -> ActivityUtils.startActivity(AlarmSettingActivity.class));
        binding.i5.setOnClickListener(v -> ActivityUtils.startActivity(ChangePwdActivity.class));
        binding.i6.setOnClickListener(v -> ActivityUtils.startActivity(AboutActivity.class));
        binding.b1.setOnClickListener(v -> logout());
        loadProfile();
        // EventBus throws when one subscriber registers twice, so registration only happens after
        // this check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return binding.getRootView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView. Nulling binding afterwards lets pending
        // callbacks see that the view is gone.
        EventBus.getDefault().unregister(this);
        binding = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // 3: the profile was saved
        if (event.getMessage() == 3 && binding != null) {
            loadProfile();
        }
    }

    private void loadProfile() {
        ApiClient apiClient = ApiClient.Companion.getInstance();
        apiClient.request(requireContext(), apiClient.getUserApi().getProfile(), new ApiCallback<User>() {
            @Override
            public void onSuccess(User user) {
                // The request can finish after onDestroyView has cleared binding, so a missing
                // view or an empty result is ignored.
                if (binding == null || user == null) {
                    return;
                }
                binding.text1.setText(user.getNickname());
                // Glide.with(fragment) ties the load to this fragment's lifecycle. The placeholder
                // shows until the avatar arrives.
                Glide.with(MineFragment.this).load(user.getAvatar())
                        .apply(new RequestOptions().placeholder(R.mipmap.ic_avatar)).into(binding.avatar);
            }

            // Errors are ignored, and whatever nickname and avatar are already shown stay on
            // screen.
            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    private void logout() {
        KeyValueStore.getInstance().remove("token", true);
        // 1 is the sequence number that JPush echoes back in its alias callback.
        JPushInterface.deleteAlias(requireContext().getApplicationContext(), 1);
        // Disconnects the tags the helper remembers, so the next account starts with none
        // connected.
        BluetoothHelper.Companion.getInstance().release();
        Intent intent = new Intent(requireContext(), LoginActivity.class);
        intent.putExtra("logout", true);
        // CLEAR_TOP removes any activities above an existing LoginActivity in the task. The logout
        // extra tells it that it was reached this way.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing the host activity keeps Back from returning to the logged-in screens.
        requireActivity().finish();
    }
}
