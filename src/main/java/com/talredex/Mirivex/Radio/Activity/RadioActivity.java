/*
 * Shows a swipeable gallery of radio stations from a downloaded feed and drives playback through a
 * bound PlaybackService. onCreate reads the requested station from the intent extras, starts and
 * binds the service and registers broadcast receivers. onResume fetches or reuses the parsed feed,
 * and processFeed builds the gallery and page dots and selects the requested station. Tapping play
 * goes through onClickPlay, which starts, pauses, resumes or switches the stream, with
 * PlayerInitiate running the listen call off the UI thread. Service callbacks, receivers and a
 * one-second counter thread all post to one Handler, which redraws rows and animates wave icons,
 * while metaDataFetch polls song metadata every 15 seconds.
 */
package com.talredex.Mirivex.Radio.Activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Common.Listeners.BackButtonListener;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Radio.Model.RadioDetails;
import com.talredex.Mirivex.Radio.Model.RadioMeta;
import com.talredex.Mirivex.Radio.Parser.RadioFeedParser;
import com.talredex.Mirivex.Radio.Service.PlaybackService;
import com.talredex.Mirivex.Utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

/**
 * onFeedRetrevied receives the result of the station list download, and onGsonReceived receives
 * the parsed RadioMeta object.
 */
public class RadioActivity extends BaseFrameActivity implements OnFeedRetreivedListener,OnGsonRetreivedListener
{
	private final String TAG=RadioActivity.class.getSimpleName();
	
	private final int DEFAULT_RADIO_BACKGROUND=R.drawable.radiobckgrd;

	private CountDownThread countDownThread;

	private DownloadOrRetreiveTask downloadTask;
	
	private RadioGalleryAdapter adapter;
	
	private Gallery radioGallery;
	
	private ImageView imgBtnPlay;

	private LinearLayout dotsLayout;

	private ImageView[] imgDots;

	/**
	 * Wave animation frame: each UPDATE_RADIO_DISPLAY tick steps it modulo 3, so it cycles 0, 1,
	 * 2; destroyCounterThread sets it to -1 so the next tick yields frame 0.
	 */
	private int counter;

	/**
	 * Station count from the last parse; page dots are only built when it is above 1.
	 */
	private int radioStationCount;

	/**
	 * Gallery position last reported by onItemSelected, which is its only writer; onClickPlay and
	 * fetchRadioMetaData index the parsed list with it.
	 */
	private int currentDisplayedRadioIndex;

	/**
	 * Set when play is tapped before the service is bound; the SERVICE_CONNECTED message starts
	 * playback and clears it.
	 */
	private boolean isPendingPlayOn;

	/**
	 * Set only when the handler processes SERVICE_CONNECTED, not inside onServiceConnected itself.
	 */
	private boolean isServiceConnected;

	/**
	 * Starts as the station from the intent extras, then is replaced by the displayed station in
	 * onClickPlay; PlayerInitiate hands it to the service.
	 */
	private RadioDetails radio;

	/**
	 * Gallery row of the station currently playing, set in getView; counter ticks animate its
	 * waves and PlayBackStopReceiver resets its button.
	 */
	private View currentPlayerView;

	private int callingFromModule;

	private RadioMeta radioMeta;

	private String radioMetaUrl;

	/**
	 * Result of setSongInfo for the last metadata string received.
	 */
	private String currentSong;
	
	/**
	 * Message codes for the handler, sent from the service connection, the broadcast receivers,
	 * PlayerInitiate and CountDownThread.
	 */
	private final int SERVICE_CONNECTED=0;
	
	private final int UPDATE_BUTTONS=1;
	
	private final int SERVICE_ERROR=2;
	
	private final int SERVICE_CLOSED=3;
	
	private final int UPDATE_RADIO_DISPLAY=4;
	
	protected HashMap<String, Integer> logoTokens=new HashMap<String, Integer>();
	
	protected HashMap<String, Integer> bgTokens=new HashMap<String, Integer>();
	
	private PlaybackService player;
	
	private PlayBackCloseReceiver closeReceiver = new PlayBackCloseReceiver();
	
	private PlayBackUpdateReceiver updateReceiver = new PlayBackUpdateReceiver();
	
	private PlayBackErrorReceiver errorReceiver = new PlayBackErrorReceiver();
	
	private PlayBackStopReceiver stopReceiver = new PlayBackStopReceiver();
	
	private RadioFeedParser radioFeedParser=new RadioFeedParser();
	
	/**
	 * Reused holder for the three wave icons of whichever row updateRadioDisplay is animating; it
	 * is cleared and refilled on every call.
	 */
	private ArrayList<ImageView> waves=new ArrayList<ImageView>();
	
	public RadioActivity()
	{
		bgTokens.put("default", DEFAULT_RADIO_BACKGROUND);
	}
	
	@Override
    protected void onCreate(android.os.Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);        
        
        // Extras are read with no null check, so the launching intent must carry RADIO_TITLE,
        // RADIO_URL and RADIO_IMAGE.
        Bundle bundle = getIntent().getExtras();
	    
	    radio=new RadioDetails();
	    radio.setTitle(bundle.getString("RADIO_TITLE"));
	    radio.setUrl(bundle.getString("RADIO_URL"));
	    radio.setImageName(bundle.getString("RADIO_IMAGE"));
	    
	    setContentPane(R.layout.radio_radioactivity_main);
	    setActivityTitle(R.string.radio_text);
	    
	    // Module id defaults to ActivityPicker.RADIO; it is sent as "mid" in both feed and
	    // metadata requests and forms part of their cache keys.
	    callingFromModule=getIntent().getIntExtra("ModuleID",ActivityPicker.RADIO);
	    attachToService();
	    // Hidden here; retreiveFeed shows it again only while a download is running.
	    progressBar.setVisibility(View.INVISIBLE);
	    
	    dotsLayout=(LinearLayout)findViewById(R.id.radio_main_dotslayout_ll);
	    radioGallery=(Gallery)findViewById(R.id.radio_main_radiogallery);
	    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(21);
    }
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Runs on every resume; if stations are already parsed, the gallery is rebuilt without a
		// network request.
		retreiveFeed();
	};
	
	/**
	 * Pauses only while the stream is playing, and always cancels the next scheduled metadata
	 * fetch.
	 */
	public void pause() 
	{
		if(this.player!=null && this.player.isPlaying())
			this.player.pause();
		handler.removeCallbacks(metaDataFetch);
	}
	
	/**
	 * With cached stations it calls onFeedRetrevied(SC_OK) synchronously so processFeed runs at
	 * once; otherwise it starts a download keyed "Radio_<mid>" whose completion also arrives in
	 * onFeedRetrevied.
	 */
	private void retreiveFeed()
    {
    	List<NameValuePair> postParams=new ArrayList<NameValuePair>();
    	postParams.add(new BasicNameValuePair("mid", callingFromModule+""));
    	
    	String feedURL=Utils.buildFeedUrl(this, R.string.radioFeed, postParams);
    	
    	if(radioFeedParser.getParsedData()!=null && radioFeedParser.getParsedData().size()!=0)
    		onFeedRetrevied(HttpStatus.SC_OK);
    	else
    	{
	    	downloadTask=new DownloadOrRetreiveTask(this, "Radio_"+callingFromModule, null, feedURL, radioFeedParser, false, this);
	    	downloadTask.execute();
	    	
	    	progressBar.setVisibility(View.VISIBLE);
    	}
    }
	
	private void processFeed() 
	{
		// Dot size is 10dp converted to pixels, while the margins below are raw pixels.
		int dotSize=Utils.dipConverter(context, 10);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(dotSize, dotSize);
		params.setMargins(0, 20, 5, 0);
		
		// Old dots are removed because processFeed runs again on each resume and each play tap,
		// which would otherwise stack duplicate dots.
		if(dotsLayout!=null)
			dotsLayout.removeAllViews();
		
		radioStationCount = radioFeedParser.getParsedData().size();
		
		if (radioStationCount > 1 ) 
		{
			imgDots = new ImageView[radioStationCount];
			
			for (int i = 0; i < imgDots.length; i++) 
			{
				imgDots[i] = new ImageView(this);
				
				// The first dot is highlighted to match the gallery's initial position 0;
				// resetDots moves the highlight on selection.
				if (i == 0) 
				{
					imgDots[i].setImageResource(R.drawable.radio_select);
					imgDots[i].setColorFilter(Color.parseColor("#324155"), PorterDuff.Mode.SRC_IN);
				} 
				else 
				{
					imgDots[i].setImageResource(R.drawable.radio_empty);
					imgDots[i].clearColorFilter();
				}
				dotsLayout.addView(imgDots[i], params);
			}
		}
		
		// A new adapter is set on every call, so the gallery returns to position 0 unless the
		// intent's station is found below.
		adapter=new RadioGalleryAdapter(this, R.layout.radio_radioactivity_gallery_view, radioFeedParser.getParsedData());
		radioGallery.setAdapter(adapter);
		radioGallery.setVisibility(View.VISIBLE);
		
		progressBar.setVisibility(View.INVISIBLE);
		
		radioGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) 
			{
				currentDisplayedRadioIndex = position;
				resetDots(position, radioStationCount);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> adapter) 
			{
			}
		});
		
		// With accessibility enabled, tapping a gallery item plays it too, not just its play
		// button.
		if(ApplicationController.isAccessibilityEnabled())
			radioGallery.setOnItemClickListener(radioListener);
		
		/* Select the station passed in through the intent, if any */
		
		if(radio.getUrl()!=null)
		{
			// Linear search by URL; with no match stationIndex ends equal to the size, e.g. 3
			// stations and no match gives 3, and the bounds check skips the selection. Every
			// station URL must be non-null because equals is called on it.
			int stationIndex=0;
			
			for(RadioDetails station:radioFeedParser.getParsedData())
			{
				if(station.getUrl().equals(radio.getUrl()))
					break;
				stationIndex++;
			}
			if(stationIndex<radioFeedParser.getParsedData().size())
				radioGallery.setSelection(stationIndex);
		}
	}
	
	/**
	 * Re-runs retreiveFeed; with cached data this rebuilds the adapter and dots, which redraws
	 * every play button for the new player state.
	 */
	void notifyDataSetChanged()
	{
		retreiveFeed();
	}

	/**
	 * Highlights the dot at position and clears the rest; relies on imgDots having been built by
	 * processFeed for the same station count.
	 */
	private void resetDots(int position, int radioStationCount) 
	{
		if (radioStationCount > 1 ) 
		{
			for (int i = 0; i < imgDots.length; i++) 
			{
				if (i == position) 
				{
					imgDots[i].setImageResource(R.drawable.radio_select);
					imgDots[i].setColorFilter(Color.parseColor("#324155"), PorterDuff.Mode.SRC_IN);
				} 
				else 
				{
					imgDots[i].setImageResource(R.drawable.radio_empty);
					imgDots[i].clearColorFilter();
				}
			}
		}
	}
	
	/**
	 * Runs on its own thread because listen may block while the stream opens. The station is set
	 * on the service first so getRadioDetails matches the stream being prepared; each caught
	 * exception becomes SERVICE_ERROR, which shows dialog 0.
	 */
	private class PlayerInitiate implements Runnable
	{
		@Override
		public void run() 
		{
			try 
			{
				Timber.d("Initiating...");
				player.setRadioDetails(radio);
				player.listen(radio.getUrl());
			} 
			catch (IllegalArgumentException e) 
			{
				Timber.d("@PlayerInitiate",e);
				handler.sendEmptyMessage(SERVICE_ERROR);
			} 
			catch (IllegalStateException e) 
			{
				Timber.d("@PlayerInitiate",e);
				handler.sendEmptyMessage(SERVICE_ERROR);
			} 
			catch (IOException e) 
			{
				Timber.d("@PlayerInitiate",e);
				handler.sendEmptyMessage(SERVICE_ERROR);
			}
		}
	}
	
	/**
	 * Posts UPDATE_RADIO_DISPLAY once a second while active; destroyCounterThread clears the flag
	 * and interrupts, waking the sleep so the loop re-checks the flag and ends.
	 */
	private class CountDownThread extends Thread 
	{
		private boolean isActive;
		
		public void setActive(boolean isActive) 
		{
			this.isActive=isActive;
		}

		@Override
		public void run() 
		{
			while(isActive)
			{
				try 
				{
					sleep(1000);
					handler.sendEmptyMessage(UPDATE_RADIO_DISPLAY);
				} 
				catch (InterruptedException e) {}
			}
		}
	}

	/**
	 * Posted on the handler so each fetch starts on the UI thread; onGsonReceived reposts it after
	 * each successful result.
	 */
	private Runnable metaDataFetch=new Runnable() 
	{
		@Override
		public void run() 
		{
			fetchRadioMetaData();
		}
	};
	
	/**
	 * Builds the metadata URL from the module id and the guid of the displayed station, then
	 * downloads it into RadioMeta with cache key "RadioMeta_<mid>"; the result arrives in
	 * onGsonReceived. It replaces downloadTask, so onDestroy cancels the latest task.
	 */
	private void fetchRadioMetaData() 
	{
		List<NameValuePair> data=new ArrayList<NameValuePair>();
   		data.add(new BasicNameValuePair("mid", callingFromModule+""));
   		data.add(new BasicNameValuePair("rid", radioFeedParser.getParsedData().get(currentDisplayedRadioIndex).getGuid()));
   		
   		radioMetaUrl = Utils.buildFeedUrl(RadioActivity.this, R.string.radiometaurl, data);
		
   		downloadTask = new DownloadOrRetreiveTask(
				RadioActivity.this.context, 
				"RadioMeta_"+callingFromModule, 
				null, 
				"RadioMeta", 
				radioMetaUrl, 
				radioMeta,
				RadioMeta.class,
				true,
				RadioActivity.this);
   		downloadTask.execute();
	}
	
	/**
	 * On success it removes any pending fetch and schedules one 15 seconds later, keeping one poll
	 * queued; a null result or other status schedules nothing, so polling stops until
	 * metaDataFetch is posted again.
	 */
	@Override
	public void onGsonReceived(Object data,int status)
	{
		radioMeta=(RadioMeta) data;
		if (radioMeta!= null && status == HttpStatus.SC_OK) 
		{	
			handler.removeCallbacks(metaDataFetch);
			handler.postDelayed(metaDataFetch, 15*1000);
			if (currentSong == null || !currentSong.equals(radioMeta.getRadioMetaData().toString())) 
			{
				currentSong = setSongInfo(radioMeta.getRadioMetaData().toString());
			}
		}
	}
	
	/**
	 * Takes the displayed station. If there is no player yet or the service already holds this
	 * station, it queues play until binding or toggles prepare, pause or resume; otherwise it
	 * stops the current stream and opens the new one. The final call redraws the rows.
	 */
	private void onClickPlay()
	{
		ApplicationController.sendTrackerEvent("Played Radio", "Played Radio");
		radio=radioFeedParser.getParsedData().get(currentDisplayedRadioIndex);
		
		try
		{
			bb.pauseChant();
		}
		catch(Exception e){}
		
		// Example: the service holds station A, the user swipes to B and taps; the URLs differ, so
		// the else branch stops A and starts B.
		if(player==null || (player.getRadioDetails()!=null && player.getRadioDetails().getUrl().equals(radio.getUrl())))
		{
			if(!isServiceConnected)
			{
				isPendingPlayOn=true;
			}
			else
			{
				// Not yet prepared: open the stream in the background and fetch metadata
				// immediately instead of waiting 15 seconds.
				if(!player.isPrepared())
				{
					Thread initThread=new Thread(new PlayerInitiate());
					initThread.start();
					
					handler.post(metaDataFetch);
				}
				else if(player.isPlaying())
				{
					player.pause();
					destroyCounterThread();
				}
				else if(player.isPaused())
				{
					player.play();
					startCounterThread();	
				}
			}
		}
		else
		{
			player.stop();
			
			Thread initThread=new Thread(new PlayerInitiate());
			initThread.start();
		}
		notifyDataSetChanged();
	}
	
	protected void onPause() 
	{
		super.onPause();
		
		// counter is saved and restored because destroyCounterThread resets it to -1, so the
		// animation frame survives the pause.
		int savedCounter=counter;
		destroyCounterThread();
		counter=savedCounter;
	};
	
	@Override
	protected void onDestroy() 
	{
		// Tears down everything attachToService and playback set up: the binding, pending metadata
		// polls, the running download, the counter thread and all four receivers.
		super.onDestroy();
		unbindService(conn);
		
		handler.removeCallbacks(metaDataFetch);
		if (downloadTask != null)
			downloadTask.cancel(true);
		destroyCounterThread();
		
		unregisterReceiver(closeReceiver);
    	unregisterReceiver(updateReceiver);
    	unregisterReceiver(errorReceiver);
    	unregisterReceiver(stopReceiver);
	}
	
	void destroyCounterThread()
	{
		// Does nothing when no thread is running; otherwise stops it and sets counter to -1 so the
		// next tick, counter++ then %3, shows frame 0.
		if(countDownThread!=null)
		{
			countDownThread.setActive(false);
			countDownThread.interrupt();
			countDownThread=null;
			counter=-1;
		}
	}
	
	/**
	 * Starts a new ticking thread; the stored reference is what destroyCounterThread later stops.
	 */
	void startCounterThread()
	{
		countDownThread=null;
		countDownThread = new CountDownThread();
		countDownThread.setActive(true);
		countDownThread.start();
	}
	
	@Override
	protected void onBackButtonPressed(View v) 
	{
		// Stops metadata polling before BackButtonListener finishes the activity.
		handler.removeCallbacks(metaDataFetch);
		new BackButtonListener().finish((ApplicationController)getApplication(), RadioActivity.this, "Radio");
	}

	/**
	 * The binder is cast to PlaybackService.ServiceBinder; the rest of the connect work is done by
	 * the SERVICE_CONNECTED message. Disconnection only logs, leaving player and
	 * isServiceConnected unchanged.
	 */
	private ServiceConnection conn = new ServiceConnection() 
	{
		public void onServiceConnected(ComponentName className, IBinder service) 
		{
			player=((PlaybackService.ServiceBinder)service).getService();
			handler.sendEmptyMessage(SERVICE_CONNECTED);
		}

		public void onServiceDisconnected(ComponentName className) 
		{
			Timber.d("Service Disconnected");
		}
	};

	/**
	 * Created during activity construction, so it runs every message on the main thread and may
	 * touch views directly.
	 */
	private Handler handler=new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch(msg.what)
			{
				case SERVICE_CONNECTED:
				{
					isServiceConnected=true;
					if(isPendingPlayOn)
					{
						new Thread(new PlayerInitiate()).start();
						isPendingPlayOn=false;
					}
					if(adapter!=null)
						adapter.notifyDataSetChanged();
					break;
				}
				case UPDATE_BUTTONS:
				{
					if(adapter!=null)
						adapter.notifyDataSetChanged();
					break;
				}
				case SERVICE_ERROR:
				{
					progressBar.setVisibility(View.INVISIBLE);
					showDialog(0);
					break;
				}
				case SERVICE_CLOSED:
				{
					progressBar.setVisibility(View.INVISIBLE);
					break;
				}
				case UPDATE_RADIO_DISPLAY:
				{
					// Example: from -1 the tick gives 0; from 2 it gives 3 % 3 = 0. The frame
					// selects which of the three wave icons updateRadioDisplay shows.
					counter++;
					counter=counter%3;
					
					if(adapter!=null)
						adapter.updateRadioDisplay(currentPlayerView,counter);
				}
			}
		}
	};

	@Override
	public void onFeedRetrevied(int status) 
	{
		// A failed status or an empty list hides the progress bar and shows dialog 0, whose OK
		// button retries through onNoDataDialogOKClicked.
		if(status==HttpStatus.SC_OK)
		{
			if(radioFeedParser.getParsedData().size()==0)
    		{
				progressBar.setVisibility(View.INVISIBLE);
				showDialog(0);
    		}
			else
				processFeed();
		}
		else
		{
			progressBar.setVisibility(View.INVISIBLE);
			showDialog(0);
		}
	}
	
	/**
	 * Builds one row per station and also serves as the click listener of every row's play button.
	 */
	public class RadioGalleryAdapter extends ArrayAdapter<RadioDetails> implements View.OnClickListener
	{
		private int resourceID;
		
		public RadioGalleryAdapter(Context context, int textViewResourceId,List<RadioDetails> objects) 
		{
			super(context, textViewResourceId, objects);
			this.resourceID=textViewResourceId;
		}
		
		@Override
		public View getView(int position, View row, ViewGroup parent) 
		{
			// Rows are recycled, so each field below is set on every call and not only on
			// inflation.
			if(row == null)
			{
				row = LayoutInflater.from(context).inflate(resourceID, parent, false);
			}
			
			RadioDetails radioDetails=getItem(position);
			
			TextView tvRadioGalleryRadioTitle=(TextView) row.findViewById(R.id.tv_radio_gallery_radiotitle);
			
			tvRadioGalleryRadioTitle.setText(radioDetails.getTitle());
			
			// Titles longer than 10 characters get a 50dp left inset; shorter ones have padding
			// reset because the row may be recycled.
			if(radioDetails.getTitle().length()>10)	
				tvRadioGalleryRadioTitle.setPadding(Utils.dipConverter(context, 50), 0, 0, 0);
			else
				tvRadioGalleryRadioTitle.setPadding(0, 0, 0, 0);
	
			imgBtnPlay=(ImageView) row.findViewById(R.id.iv_radio_gallery_btnplay);
			
			imgBtnPlay.setClickable(true);		
			imgBtnPlay.setOnClickListener(this);
			// The tag records the position, but onClickPlay acts on currentDisplayedRadioIndex.
			imgBtnPlay.setTag(position);
			
			Utils.enableFocus(context, imgBtnPlay);
			
			// Links right-focus from the top-bar left arrow to the play button for key navigation.
			findViewById(R.id.common_topbar_leftarrow).setNextFocusRightId(R.id.iv_radio_gallery_btnplay);			
			setFocusFlowToBB(imgBtnPlay, R.id.iv_radio_gallery_btnplay);
			
			View progressbarLayout=row.findViewById(R.id.radio_gallery_progressBar_ll);
			
			// While the service is preparing a stream, the spinner shows only on the row of the
			// station being prepared.
			if(player!=null && !player.isPrepared() && player.getRadioDetails()!=null)
			{
				if(!player.getRadioDetails().getUrl().equals(radioDetails.getUrl()))
					progressbarLayout.setVisibility(View.INVISIBLE);
				else
					progressbarLayout.setVisibility(View.VISIBLE);
			}
			
			// Playing: rows of other stations get the play icon and a fixed wave frame 1; the
			// playing station's row gets the pause icon, becomes currentPlayerView, and starts the
			// counter if none is running.
			if(player!=null && player.isPlaying())
			{
				handler.post(metaDataFetch);
				handler.post(metaDataFetch);
				
				if(!player.getRadioDetails().getUrl().equals(radioDetails.getUrl()))
				{
					imgBtnPlay.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.radioplaybutton));
					progressbarLayout.setVisibility(View.INVISIBLE);
					updateRadioDisplay(row,1);
				}
				else
				{
					imgBtnPlay.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.radiopausebutton));
					progressbarLayout.setVisibility(View.INVISIBLE);
					
					currentPlayerView=row;
					if(countDownThread==null)
						startCounterThread();
				}
			}
			else if(player!=null && player.isPaused() && player.getRadioDetails().getUrl().equals(radioDetails.getUrl()))
			{
				imgBtnPlay.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.radioplaybutton));
				progressbarLayout.setVisibility(View.INVISIBLE);
				destroyCounterThread();
			}
			
			// The row passes through the base activity's getCustomRow before being returned.
			row=context.getCustomRow(context,row);
			return row;
		}
		
		/**
		 * Shows only the wave icon at index position of the given row and hides the other two;
		 * e.g. position 1 leaves wave2 visible. Exceptions such as a null row or a missing view
		 * are swallowed.
		 */
		void updateRadioDisplay(View row,int position)
    	{
    		try 
    		{
    			waves.clear();
    			if(waves.isEmpty())
    			{
    				waves.add((ImageView) row.findViewById(R.id.radio_gallery_wave1_iv));
    				waves.add((ImageView) row.findViewById(R.id.radio_gallery_wave2_iv));
    				waves.add((ImageView) row.findViewById(R.id.radio_gallery_wave3_iv));
    			}
    			
    			for(ImageView iv: waves)
    				iv.setVisibility(View.INVISIBLE);
    			
    			waves.get(position).setVisibility(View.VISIBLE);
    			row.findViewById(R.id.radio_gallery_waves_fl).invalidate();
			} 
    		catch (Exception e) {}
    	}
		
		@Override
		public void onClick(View v) 
		{
			// Only clicks from the play button id start onClickPlay.
			switch(v.getId())
			{
				case R.id.iv_radio_gallery_btnplay:
				{
					onClickPlay();
					break;
				}
			}
		}
	}
	
	 /**
	  * Each playback receiver maps one service broadcast to a handler message; all are registered
	  * in attachToService and unregistered in onDestroy.
	  */
	 private class PlayBackCloseReceiver extends BroadcastReceiver {
			
	        @Override
	        public void onReceive(Context context, Intent intent) 
	        {
	        	handler.sendEmptyMessage(SERVICE_CLOSED);
	        }
	 }
	 
	 private class PlayBackErrorReceiver extends BroadcastReceiver {
			
	        @Override
	        public void onReceive(Context context, Intent intent) 
	        {
	        		handler.sendEmptyMessage(SERVICE_ERROR);
	        }
	 }
	 
	 private class PlayBackUpdateReceiver extends BroadcastReceiver {
			
	        @Override
	        public void onReceive(Context context, Intent intent) 
	        {
	        		handler.sendEmptyMessage(UPDATE_BUTTONS);
	        }
	 }
	 
	 private class PlayBackStopReceiver extends BroadcastReceiver {
			
	        @Override
	        public void onReceive(Context context, Intent intent) 
	        {
	        		// Resets the playing row's button to the play icon; nothing happens if no row
	        		// has played yet.
	        		if(currentPlayerView!=null)
	        			((ImageView)currentPlayerView.findViewById(R.id.iv_radio_gallery_btnplay)).setImageResource(R.drawable.radioplaybutton);
	        }
	 }

	 private void attachToService()
	 {
		Intent serviceIntent = new Intent(this, PlaybackService.class);	        
        // startService comes first because bindService is called with flags 0, which does not
        // create the service; the started service also keeps running after onDestroy unbinds.
        startService(serviceIntent);
        bindService(serviceIntent, conn, 0);
        
        registerReceiver(closeReceiver, new IntentFilter(PlaybackService.ACTION_CLOSE));
    	registerReceiver(updateReceiver, new IntentFilter(PlaybackService.ACTION_UPDATE));
    	registerReceiver(errorReceiver, new IntentFilter(PlaybackService.ACTION_ERROR));
    	registerReceiver(stopReceiver, new IntentFilter(PlaybackService.ACTION_ERROR));
	 }
	 
	 public String setSongInfo(String song)
	 {
		 // Text is measured at 18sp converted to pixels.
		 Paint paint=new Paint();
		 paint.setTextSize(Utils.spConverter(context, 18));
		
		// pad with non-breaking spaces until the text is wider than the screen
		return paint.measureText(song)<=ApplicationController.screenWidth+50 ? setSongInfo("\u00a0"+song+"\u00a0") : song;
	 }

	@Override
	protected void onNoDataDialogOKClicked() 
	{
		// Retries the feed after the no-data dialog is confirmed.
		retreiveFeed();
	}

	/**
	 * Set on the gallery only when accessibility is enabled; an item tap plays the displayed
	 * station.
	 */
	private AdapterView.OnItemClickListener radioListener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,long id) 
		{
			onClickPlay();
		}
	};
}
