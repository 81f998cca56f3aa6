/*
 * Connects a Unity activity to the iFlytek speech recognizer and reports each stage of a voice
 * message back to the Unity object "LayerUIMain". onCreate must run first, because it creates
 * mIat, loads the preferences and sets the voice paths and the media player. StartToRecordVoice
 * applies setParam and starts listening, and the recognizer saves raw audio to pcmpath.
 * recognizerListener forwards volume, errors and recognized text to Unity, and on the last result
 * it converts that PCM file to audio.amr, measures its length and sends EndTalk. playMusic plays
 * files from voiceDir, and the remaining methods read device memory and Wi-Fi state through the
 * JoySDK context.
 */
package com.jaltania.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AmrInputStream;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.melsalia.mixsdk.JoySDK;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VoiceTool
{
	public static final String PREFER_NAME = "com.iflytek.setting";
	UnityPlayerActivity mActivity;
	private SharedPreferences mSharedPreferences;

	private MediaPlayer mMediaPlayer;
	final int EVENT_PLAY_OVER = 0x100;
	/**
	 * These stay empty until onCreate succeeds; setParam, pcm2amr and playMusic all build on
	 * voiceDir and pcmpath.
	 */
	String pcmpath = "",voiceDir = "",amrpath = "";
	String sendToUnityPath = "";
	int ret = 0;
	private static String TAG = "FNSDKVoice";
	// 语音识别对象
	private SpeechRecognizer mIat;

	public VoiceTool()
	{
	}

	Handler mHandler;

	/**
	 * Only notifies Unity with PlayVoiceError "1" when the file is missing; the caller carries on
	 * either way.
	 */
	private void FileIsExists(String file)
    {
		File urlFile = new File(file);
		if(!urlFile.exists())
        {
			UnityPlayer.UnitySendMessage("LayerUIMain", "PlayVoiceError", "1");
        }
	}
	
	// 获取AMR文件的时长
	private long getAmrDuration(File file)
	{
		// Skips the 6-byte "#!AMR\n" header that pcm2amr writes and walks frame by frame. Bits 3
		// to 6 of each frame's first byte index packedSize, and the position moves by that size
		// plus one. Each frame counts as 20 ms. Example: a 102-byte file with three 0x3C frames
		// gives (0x3C>>3)&0xF = 7, size 31, so positions 6, 38, 70, 102. The read at 102 fails,
		// which sets duration to 0, and adding 3*20 returns 60.
		long duration = -1;
		int[] packedSize = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };
		RandomAccessFile randomAccessFile = null;
		try
		{
			randomAccessFile = new RandomAccessFile(file, "rw");
			long length = file.length();//文件的长度
			int pos = 6;//设置初始位置
			int frameCount = 0;//初始帧数
			int packedPos = -1;
			byte[] datas = new byte[1];//初始数据值
			while (pos <= length)
			{
				randomAccessFile.seek(pos);
				if (randomAccessFile.read(datas, 0, 1) != 1)
				{
					duration = 0;
					break;
				}
				packedPos = (datas[0] >> 3) & 0x0F;
				pos += packedSize[packedPos] + 1;
				frameCount++;
			}
			duration += frameCount * 20;//帧数*20
			randomAccessFile.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return duration;
	}

	private void initMediaplayer()
	{
        // Releases any earlier player before making a new one, so only one MediaPlayer is held at
        // a time.
        if (mMediaPlayer != null)
		{
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
        }

		mMediaPlayer = new MediaPlayer();
	}

	public void SaveToAmr(final String amrpath) throws IOException {
		Log.i(TAG, "SaveToAmr : " + amrpath);
		pcm2amr(amrpath);
	}

	public void StartToRecordVoice()
	{
		Log.i(TAG, "StartToRecordVoice");

		// Does nothing when onCreate has not created the recognizer.
		if(null == mIat )
		{
			return;
		}

		// Parameters are applied again on every start, so preference changes take effect on the
		// next recording.
		setParam();
		int ret = mIat.startListening(recognizerListener);
		if (ret != 0) 
		{
			Log.i(TAG, "StartRecordFailed " + ret);
		}
		else
		{
			Log.i(TAG, "StartRecordSuccess");
		}
	}

    public void cancelTalk()
    {
        if(mIat.isListening()){
            Log.i(TAG, "cancelTalk");
            mIat.cancel();
        }
    }

	public long getAvailableMemory()
	{
		// Returns the available system memory in bytes, as reported by
		// ActivityManager.MemoryInfo.availMem.
		ActivityManager am = (ActivityManager) JoySDK.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo mi = new MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}

	public int getElectricity(){
		return 0;	//电量
	}

	public String getMACAddress(){
		WifiManager wifiManager = (WifiManager) JoySDK.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo =wifiManager.getConnectionInfo();
		// Returned unchanged when the Wi-Fi manager has no connection info.
		String mac = "00:00:00:00:00:00";
		if (wifiInfo != null) {
			mac = wifiInfo.getMacAddress();
		}
		return mac;
	}

	public int getWIFIStrength(){
		WifiManager wifiManager= (WifiManager) JoySDK.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		int signalLevel = 0;
		if (wifiinfo != null){
			// RSSI is in dBm and is usually negative; 0 means no connection info was available.
			signalLevel = wifiinfo.getRssi();
		}
		return signalLevel;
	}

	@SuppressLint("ShowToast")
	public boolean onCreate(final UnityPlayerActivity activity)
	{
		mActivity = activity;

		try
		{
			// A failure here is only logged; the recognizer is still created below.
			SpeechUtility.createUtility(mActivity, "appid=YOUR_APP_ID");
		}
		catch (Exception e)
		{
			Log.e(TAG, "Init Speech Exception");
		}

		// 初始化识别对象
		mIat = SpeechRecognizer.createRecognizer(mActivity, mInitListener);
		if (mIat != null)
		{
			Log.i(TAG, "Create IatSuccess");
		}

		mSharedPreferences = mActivity.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);

        // Without external files storage there is nowhere for the PCM and AMR files, so
        // initialization reports failure.
        File directory = activity.getExternalFilesDir(null);
        if(directory == null)
        {
			Log.e(TAG, "\u95c1\u54c4\u5570\u6fee\u7535\u6db5\u936b\u66df\u5694\u7039\u52ec\u6f98\u7ef2\u630e\u7e5b\u93be\u866b\u555e\u95b8\u3126\u7466\u5bf0\u52ef\u5f3d\u9853\u70b2\u59e4\u95bb\u5ea2\u7a12\u951a\u95b8\u5b2a\u79f6\u93b9\u52ef\ue51b\u59d8\u8fa9\u736e");
			return false;
        }
        else
        {
			// The recognizer writes into this directory, and the directory is not created here.
			voiceDir = directory.getAbsolutePath() + File.separator + "UnityVoice";
			pcmpath = voiceDir + File.separator + "wavaudio.pcm";//原始录音数据文件

			Log.i(TAG, "pcm " + pcmpath);
			Log.i(TAG, "wav " + voiceDir);

        }

		initMediaplayer();
		return true;
	}

	
	public void onDestroy()
	{
		mIat.cancel();
		mIat.destroy();
		if (mMediaPlayer != null)
		{
			mMediaPlayer.release();
		}
	}
	
	
	/**
	 * pcm转amr
	 * 
	 * @param amrpath
	 *            　转换后amr存放的路径
	 * @throws IOException
	 */
	public void pcm2amr(String amrpath) throws IOException
	{
		// Reads the raw PCM that the recognizer saved through asr_audio_path; AmrInputStream
		// encodes 8 kHz mono 16-bit PCM, which matches the sample_rate in setParam.
		FileInputStream fis = new FileInputStream(pcmpath);
		AmrInputStream ais = new AmrInputStream(fis);
		File amrt = new File(amrpath);
		amrt.createNewFile();
		OutputStream fos = new FileOutputStream(amrt);

		byte[] buf = new byte[1024];
		int res = -1;

		// AMR 文件头 "#!AMR\n"
		try
		{
			fos.write(35);
			fos.write(33);
			fos.write(65);
			fos.write(77);
			fos.write(82);
			fos.write(10);
			// Copies the encoded AMR frames after the header until the stream returns no more bytes.
			while ((res = ais.read(buf)) > 0)
			{
				fos.write(buf, 0, res);
			}
		}
		finally
		{
			fos.close();
			ais.close();
		}
	}

	public void playMusic(String name)
	{
		// The name is appended with no separator, so it must start with one to point inside
		// voiceDir.
		String path = voiceDir + name;
		Log.i(TAG, "playMusic" + path);
		FileIsExists(path);

		try
		{
			// reset returns the shared player to its idle state so that a new data source can be
			// set on each call.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.setVolume(1.0f, 1.0f);// 设置音量
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mMediaPlayer.setLooping(false);

			// Sent only after playback has started; an IOException skips it and is only printed.
			UnityPlayer.UnitySendMessage("LayerUIMain", "PlayVoice", path);
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener()
	{
		@Override
		public void onInit(int code)
		{
			Log.i(TAG, "SpeechRecognizer init() code = " + code);
			if (code != 0)
			{
				Log.i(TAG, "InitListener" + code);
			}
		}
	};

	/**
	 * 参数设置
	 */
	@SuppressLint("SdCardPath")
	public void setParam()
	{
		// Any value except "en_us" selects Mandarin Chinese and is passed on as the accent. The
		// default "mandarin" applies when the preference is unset.
		String lag = mSharedPreferences.getString("iat_language_preference", "mandarin");
		if (lag.equals("en_us"))
		{
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else
		{
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);
		}

		// 设置采样率
		mIat.setParameter("sample_rate", "8000");

		// 设置录音超时时间
		mIat.setParameter("speech_timeout", "40000");	
        
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));
		
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1500"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));

		// 设置音频保存路径
		mIat.setParameter("asr_audio_path", pcmpath);
	}

	/**
	 * 停止听写
	 */
	public void stopTalk() throws IOException
	{
		// Asks for the final result instead of discarding the audio, so onResult still receives
		// isLast and triggers the AMR conversion.
		if(mIat.isListening())
		{
			Log.i(TAG, "stopTalk");
			mIat.stopListening();
		}
	}

	
	/**
	 * 识别回调
	 */
	private RecognizerListener recognizerListener = new RecognizerListener()
	{
		@Override
		public void onVolumeChanged(int volume, byte[] data)
		{
			Log.i(TAG, "Volume_1" + volume);
			// The volume is passed to Unity as a decimal string.
			UnityPlayer.UnitySendMessage("LayerUIMain", "VoiceVolume", "" + volume);
			Log.i(TAG, "Volume_2" + volume);
		}

		/*
		* 会话发生错误回调接口
		* @param error  错误码描述类
		*/
		@Override
		public void onError(SpeechError error)
		{
			Log.i(TAG, "onError_1" + error.getErrorCode());
			UnityPlayer.UnitySendMessage("LayerUIMain", "TalkError", "" + error.getErrorCode());
			Log.i(TAG, "onError_2" + error.getErrorCode());
		}

			
		/*
		 * 无界面，事件回调接口
		 * @param eventType 事件类型
		 * @param arg1 保留补充参数
		 * @param arg2 保留补充参数
		 * @param obj 保留补充参数
		 */
		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj)
		{
		}

		@Override
		public void onBeginOfSpeech()
		{
			Log.i(TAG, "onBeginOfSpeech_1");
			UnityPlayer.UnitySendMessage("LayerUIMain", "StartTalk", "");
			Log.i(TAG, "onBeginOfSpeech_2");
		}

		@Override
		public void onEndOfSpeech()
		{
			Log.i(TAG, "onEndOfSpeech");
		}

		// 获取到识别结果
		@Override
		public void onResult(final RecognizerResult results, boolean isLast)
		{
			if(results != null)
			{
				// Every partial result is sent as soon as it arrives, so Unity gets the text in
				// pieces and not as one final string.
				UnityPlayer.UnitySendMessage("LayerUIMain", "VoiceMessage", parseIatResult(results.getResultString()));

				if (isLast)
				{
					Log.e(TAG, "onResult isLast");
					sendToUnityPath = "audio.amr";
					// The same audio.amr is overwritten on each recording; Unity receives only the
					// relative name.
					amrpath = voiceDir + "/" + sendToUnityPath;
					try 
					{
						SaveToAmr(amrpath);
						File file = new File(amrpath);
						long duration = getAmrDuration(file);
						// Example message: "audio.amr[duration=60]", with the duration in
						// milliseconds from getAmrDuration.
						UnityPlayer.UnitySendMessage("LayerUIMain", "EndTalk", String.format("%s[duration=%d]", sendToUnityPath, duration));
					}
					catch (IOException e)
					{
						Log.e(TAG, "Failed to convert amr File:" + e.getMessage());
						return;
					}
				}
			}
		}

		// Joins the first candidate "w" of each "cw" list under "ws". Example:
		// {"ws":[{"cw":[{"w":"hello"}]},{"cw":[{"w":"world"}]}]} gives "helloworld". On a parse
		// error it returns whatever was appended before the failure, or "" if nothing was.
		public String parseIatResult(String json)
		{
			StringBuffer ret = new StringBuffer();
			try
			{
				JSONTokener tokener = new JSONTokener(json);
				JSONObject joResult = new JSONObject(tokener);

				JSONArray words = joResult.getJSONArray("ws");
				for (int i = 0; i < words.length(); i++)
				{
					// 转写结果词，默认使用第一个结果
					JSONArray items = words.getJSONObject(i).getJSONArray("cw");
					JSONObject obj = items.getJSONObject(0);
					ret.append(obj.getString("w"));
				}
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return ret.toString();
		}
	};
}
