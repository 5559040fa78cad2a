package tv.vbs.videoplayer;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import tv.vbs.videoplayer.dto.ChannelDTO;
import tv.vbs.videoplayer.manager.UserManageFavoritesManager;
import tv.vbs.videoplayer.util.AppPreferencesTulix;
import tv.vbs.videoplayer.util.GlobalSettings;

/** The home screen: the user's channels, favorites checked; choosing one adds or removes it. */
public class HomePage extends ListActivity implements IAsyncCommandHandler {
	private ProgressDialog progressDialog;
	private ArrayList<ChannelDTO> channels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppPreferencesTulix.init(this);
		channels = GlobalSettings.getUser().getUserSubscribedChannels();
		ArrayList<String> channelNames = new ArrayList<String>();
		for (ChannelDTO channel : channels) {
			channelNames.add(channel.getChannelName());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, channelNames));
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		for (int i = 0; i < channels.size(); i++) {
			getListView().setItemChecked(i, AppPreferencesTulix.isFavorite(channels.get(i).getChannelId()));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalSettings.setScreenLevel(2);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ChannelDTO channel = channels.get(position);
		progressDialog = ProgressDialog.show(this, "", getString(R.string.saving));
		new Thread(new UserManageFavoritesManager(this, GlobalSettings.getUser().getSessionId(), progressDialog,
				!AppPreferencesTulix.isFavorite(channel.getChannelId()), channel)).start();
	}

	public void successMessage(String response) {
		Toast.makeText(this, response, Toast.LENGTH_LONG).show();
	}

	public void dismissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void activityCleanup() {
		dismissDialog();
		finish();
	}
}
