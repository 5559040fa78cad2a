/*
 * Shows the logged-in user's subscribed channels as a multiple-choice list, checking those whose
 * ids are stored as favorites, and hands each click to a worker thread that saves the opposite
 * state. onCreate keeps the channel list so that a list position is the same index in it, which
 * onItemClick relies on. The progress dialog goes in the inherited field that dismissDialog reads.
 */
package tv.vbs.videoplayer;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import tv.vbs.videoplayer.dto.ChannelDTO;
import tv.vbs.videoplayer.manager.UserManageFavoritesManager;
import tv.vbs.videoplayer.util.AppPreferencesTulix;
import tv.vbs.videoplayer.util.GlobalSettings;

/** The home screen: the user's channels, favorites checked; choosing one adds or removes it. */
public class HomePage extends AsyncCommandActivity implements AdapterView.OnItemClickListener {
	ListView channelList;
	private ArrayList<ChannelDTO> channels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before isFavorite below, since the stored preferences stay null until init.
		AppPreferencesTulix.init(this);
		// A user with a channel list must already be in GlobalSettings; the names are added in
		// this list's order.
		channels = GlobalSettings.getUser().getUserSubscribedChannels();
		ArrayList<String> channelNames = new ArrayList<String>();
		for (ChannelDTO channel : channels) {
			channelNames.add(channel.getChannelName());
		}
		channelList = new ListView(this);
		channelList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, channelNames));
		// In multiple-choice mode the ListView flips an item's check on each click by itself, so
		// the mark changes before the worker saves.
		channelList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		channelList.setOnItemClickListener(this);
		for (int i = 0; i < channels.size(); i++) {
			channelList.setItemChecked(i, AppPreferencesTulix.isFavorite(channels.get(i).getChannelId()));
		}
		setContentView(channelList);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalSettings.setScreenLevel(2);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChannelDTO channel = channels.get(position);
		progressDialog = ProgressDialog.show(this, "", getString(R.string.saving));
		new Thread(new UserManageFavoritesManager(this, GlobalSettings.getUser().getSessionId(), progressDialog,
				!AppPreferencesTulix.isFavorite(channel.getChannelId()), channel)).start();
	}
}
