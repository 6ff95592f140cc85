/*
 * Plays the game's audio and video on Android. A SoundPool holds short effects in numbered slots,
 * one looping MediaPlayer plays background music, and a full-screen dialog plays video. Resources
 * are found by name through getIdentifier, using the path and pack copied from the Underworld
 * instance, so sounds and music load only after the three-argument constructor has run. The
 * current music name is shared with that instance in strBackBGM; playMusic compares against it,
 * and stopMusic and PlayVideo set it to "NONE".
 */
package com.tencent.tmgp.underworld;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class Sound {
	private SoundPool sp;
	private int[] soundID;
	private int[] streamID;
	private MediaPlayer mp;
	private String path;
	private String pack;
	
	private MyVideoView videoHolder;
	private boolean bVideoPlay=false;
	/**
	 * Number of slots in the arrays, which bounds the loop in AllFreeSound.
	 */
	private int iAllocNum=0;
	
	private Underworld Instance;
	
	public Sound()
	{
		
	}
	public Sound(Underworld _Instance,int MAX,int ITEM)
	{
		Instance=_Instance;
		initSound(MAX,ITEM);
		pack=Instance.pack;
		path=Instance.path;
	}
	/**
	 * MAX sizes the slot arrays; ITEM is both the pool's maximum number of simultaneous streams
	 * and its third constructor argument.
	 */
	public void initSound(int MAX,int ITEM)
	{
		setSoundID(MAX);
		// A later call replaces both slot arrays with zeros but keeps the existing pool.
		if(sp==null){
			sp=new SoundPool(ITEM, AudioManager.STREAM_MUSIC, ITEM);
		}
	}
	
	public void setSoundID(int MAX)
	{
		soundID=new int[MAX];
		// The stream each slot last played, which stop and volume act on.
		streamID=new int[MAX];
		iAllocNum=MAX;
		for(int i=0;i<MAX;i++)
			soundID[i]=0;
	}
	
	public void AllFreeSound()
	{
		for(int i=0;i<iAllocNum;i++)
		{
			// Zero marks an empty slot, so only loaded samples are unloaded.
			if(soundID[i]>0)
			{
				sp.unload(soundID[i]);
				soundID[i]=0;
			}
		}
		sp.release();
		mp.stop();
		mp.release();
	}
	
	public void loadSound(String Sound,int ID)
	{
		int source=Instance.getApplicationContext().getResources().getIdentifier(Sound,path,pack);
		// The sample ID the pool returns is kept in slot ID, where playSound and freeSound read
		// it.
		soundID[ID]=sp.load(Instance,source,1);
	}
	public void setSoundVolume(int ID,int cur)
	{
		// cur is a percentage applied to both channels, e.g. 50 gives 0.5f.
		sp.setVolume(streamID[ID], cur/100.0f, cur/100.0f);
	}
	public void playSound(int ID,int vol,byte byLoop)
	{
		System.out.println("ID = "+ID);
		// vol is a percentage, e.g. 75 gives 0.75f.
		float Volumn=(float)vol/(float)100;
		System.out.println("vol = "+vol);
		System.out.println("Volume = "+Volumn);
		// A loop count of -1 repeats until stopSound; 0 plays once. Priority is 1 and rate 1.0f is
		// normal speed.
		if(byLoop==1)
			streamID[ID]=sp.play(soundID[ID],Volumn, Volumn, 1, -1, 1.0f);
		else
			streamID[ID]=sp.play(soundID[ID],Volumn, Volumn, 1, 0, 1.0f);
	}
	public void stopSound(int ID)
	{
		sp.stop(streamID[ID]);
	}
	public void freeSound(int ID)
	{
		// Only the sample is released; streamID[ID] keeps the last stream.
		sp.unload(soundID[ID]);
		soundID[ID]=0;
	}
	public void loadMusic(String Music)
	{
		try{
			// Look up the music resource by name in the configured resource type and package.
			int MusicID=Instance.getApplicationContext().getResources().getIdentifier(Music,path,pack);
			
			// A player that is still playing is stopped and reset before it is released.
			if(PlayingMusic()==true){
					mp.stop();
					mp.reset();
			}
			// The previous track's player is released before the next is made.
			if(mp!=null){
				mp.release();
				mp=null;
			}
			mp=MediaPlayer.create(Instance, MusicID);
			// Background music repeats until stopped or paused.
			mp.setLooping(true);
			
		}catch(Exception e)
		{
			System.out.println("LoadMusicException = "+e);
		}
	}
	public void setMusicVolume(int vol)
	{
		float Volumn=(float)vol/(float)100;
		System.out.println("MusicVolume = "+Volumn);
		if(mp!=null)	mp.setVolume(Volumn, Volumn);
	}
	public void playMusic(String Music)
	{
		System.out.println("BGMFileName1 = "+Instance.strBackBGM);
		System.out.println("BGMFileName2 = "+Music);
		System.out.println("BGMFileName3 = "+Instance.strBackBGM.equals(Music));
		// The same name resumes the current player without reloading it. A name with no
		// resource leaves no player.
		if(Instance.strBackBGM.equals(Music)==true){
			if(mp!=null)	mp.start();
		}
		else{
			System.out.println("BGM_START");
			Instance.strBackBGM=Music;
			loadMusic(Music);
			if(mp!=null)	mp.start();
		}
	}
	public boolean PlayingMusic()
	{
		if(mp==null){
			return false;
		}
		
		return mp.isPlaying();	
	}
	/**
	 * A stopped player must be prepared again before it can restart, so the name is cleared to
	 * force playMusic to reload it.
	 */
	public void stopMusic()
	{
		if(mp!=null)
		{
			mp.stop();
			Instance.strBackBGM="NONE";
		}
	}
	/**
	 * The name is kept, so playMusic with the same name resumes from the paused point.
	 */
	public void PauseMusic()
	{
		if(mp!=null)
		{
			mp.pause();
		}
	}
	
	public void PlayVideo(final String pathNname,boolean bSDCard)
	{
		if(PlayingMusic()==true){
			mp.stop();
			mp.reset();
			// As in stopMusic, the next playMusic reloads the reset player.
			Instance.strBackBGM="NONE";
		}
		try {
			final Dialog dlg=new Dialog(Instance);
			
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			
			// The dialog's attributes are copied, then sized to the instance's width and height
			// and made full screen; they are applied after show.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(dlg.getWindow().getAttributes());
			params.width = Instance.width;
			params.height= Instance.height;//SetWindow Maximum
			params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			dlg.setContentView(R.layout.video);
			dlg.show();
			dlg.getWindow().setAttributes(params);
			
			
			videoHolder =(MyVideoView)dlg.findViewById(R.id.videoView1);
			// With bSDCard the argument is a file path; otherwise it is a resource name turned
			// into an android.resource URI.
			if(bSDCard==true)	videoHolder.setVideoPath(pathNname);
				else{
					int MusicID=Instance.getApplicationContext().getResources().getIdentifier(pathNname,path,pack);
					Uri Clip = Uri.parse("android.resource://"+Instance.getPackageName()+"/"+MusicID);
					videoHolder.setVideoURI(Clip);
				}
				
			videoHolder.layout(0, 0,Instance.width, 	Instance.height);
			videoHolder.setVisibility(View.VISIBLE);
			videoHolder.setDrawingCacheEnabled(true);
			videoHolder.requestFocus();
			videoHolder.start();
			bVideoPlay=true;
			
			
			// Completion, a touch, and the menu, home, back and search keys all close the video
			// the same way: they cancel the dialog, drop the view and clear the flag.
			videoHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					dlg.cancel();
					videoHolder=null;
					bVideoPlay=false;
					System.out.println("Movie play end!!!");
				}
			}); 
			
			videoHolder.setOnTouchListener(new View.OnTouchListener() {
		        public boolean onTouch(View v, MotionEvent event) {
		        	dlg.cancel();
					videoHolder=null;
					bVideoPlay=false;
		        	return false;	// the touch event is not consumed
		        }
		    });
			
			videoHolder.setOnKeyListener(new View.OnKeyListener() {
			   @Override
			   public boolean onKey(View v, int keyCode, KeyEvent event) {
			      // Other keys are ignored, and every key is returned unconsumed.
			      switch(keyCode){
			      case KeyEvent.KEYCODE_MENU: {
			    	  dlg.cancel();
						videoHolder=null;
						bVideoPlay=false;
			         break;
			      }
			      case KeyEvent.KEYCODE_HOME: {			   
			    	  dlg.cancel();
						videoHolder=null;
						bVideoPlay=false;
			         break;
			      }
			      case KeyEvent.KEYCODE_BACK: {
			    	  dlg.cancel();
						videoHolder=null;
						bVideoPlay=false;
			         break;
			      }
			      case KeyEvent.KEYCODE_SEARCH: {
			    	  dlg.cancel();
						videoHolder=null;
						bVideoPlay=false;
			         break;
			      }
			      }
			      return false;
			   }
			});
		} catch (IllegalArgumentException e1) {
			bVideoPlay=false;
			e1.printStackTrace();
		} catch (IllegalStateException e1) {       
			bVideoPlay=false;
			e1.printStackTrace();
		}
		
	}
	
	/**
	 * Only the flag is cleared; the dialog and its view are left as they are.
	 */
	public void StopVideo()
	{
		bVideoPlay=false;
	}
	public boolean MovieplayState()
	{
		return bVideoPlay;
	}
}
