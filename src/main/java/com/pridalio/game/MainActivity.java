/*
 * Connects a Cocos2d-x native game to Android services: Play billing, banner and interstitial ads,
 * Firebase Analytics events, opening URLs and sharing text. Native code calls the static on...
 * methods on whatever thread it runs on. Each one packs its arguments into a Bundle and posts a
 * Message to JNI_Handler, with the constant's ordinal as what. JNI_Handler runs on the main looper
 * and dispatches to instance methods on theApp, the activity stored in onCreate. Results go back
 * to the game through the native SetProduct, SetProductPurchased, onPaymentSuccessJNI and
 * onPaymentFailJNI.
 */
package com.pridalio.game;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pridalio.iab.IAPHelper;
import com.pridalio.utils.InterstitialAds;
import com.pridalio.utils.SmallBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends Cocos2dxActivity{
	/**
	 * Message codes shared by the static senders and JNI_Handler. A sender stores ordinal() in
	 * Message.what and the handler maps it back through jniHandleCalls, so both sides agree on the
	 * order within one build.
	 */
	public enum JNI_HANDLE_CALL{
		PAY,
		ADMOB_INIT,
		ADMOB_SHUTDOWN,
		ADMOB_VISIBLED,
		IAB_GETPRODUCTS,
		CB_SHOW,
		CB_SHOW_REWARD,

		GAME_CENTER_INIT,
		SHOW_ACHIEVEMENT,
		SHOW_LEADERBOARD,
		REPORT_SCORE,
		REPORT_ACHIEVEMENT,
		CLOSE_GAME_CENTER,
		SHARE_POST,
		OPEN_URL,
		MEDIUM_ADS_INIT,
		MEDIUM_ADS_SHUTDOWN,
		MEDIUM_ADS_VISIBLED,
		ADS_INIT,
		GA_LOGEVENT,
	}
	/**
	 * Cached once so that handleMessage can turn Message.what back into a constant without calling
	 * values() for each message.
	 */
	public static JNI_HANDLE_CALL []jniHandleCalls = JNI_HANDLE_CALL.values();

	private Cocos2dxGLSurfaceView glSurfaceView;

	
	//IAB Helper
	private IAPHelper iapHelper = null;
	/**
	 * Becomes true only when IAPHelper reports product details. Until then execPayment reports
	 * failure at once instead of starting a billing flow.
	 */
	private boolean IabInitOk = false;
	/**
	 * Maps a product id to its Play details. The whole map is replaced by the one IAPHelper
	 * delivers, and execPayment looks products up here by id.
	 */
	private static HashMap<String, ProductDetails> skuDetailsHashMap = new HashMap<String, ProductDetails>();

	/**
	 * Ids fetched from native code. The position of an id in this array is the index passed back
	 * to SetProduct.
	 */
	private static String []_productID;

    /**
     * Static handle for JNI_Handler and the static senders, which have no instance of their own.
     * It is null until onCreate runs.
     */
    public static MainActivity theApp = null;
	  private FirebaseAnalytics mFirebaseAnalytics;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Assigned first, so that JNI_Handler and the IAP listener find an instance when they
			// use theApp.
			theApp = this;

			// Resolves to the native static onCreate(String), not the lifecycle overload, and
			// gives the game the package name.
			onCreate(this.getPackageName());

			// Obtain the FirebaseAnalytics instance.
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		}

		
		@Override
		protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}

	    @Override
	    public void onDestroy() {
	      super.onDestroy();
	      SmallBanner.onDestroy();
	    }
	    
		@Override
		protected void onStart() {
			super.onStart();
		  	// The package name is sent to native code again on each start, and any exception from
		  	// that call is ignored.
		  	try {
              SetPackageName(this.getPackageName());
			} catch (Exception e){
			}
		}

	    @Override
	    protected void onStop() {
	      super.onStop();
	    }

	    @Override
		protected void onPause() {
		super.onPause();
		// The banner is paused and resumed together with the activity, after the superclass has
		// run.
		SmallBanner.onPause();
	    }

		@Override
		protected void onResume() {
			super.onResume();
			SmallBanner.onResume();
		}

		@Override
		public void onBackPressed() {
			super.onBackPressed();
		}

		//IAB
	    public void execPayment( int cost, String productId)
	    {
			  // Only starts the Play billing flow; the result arrives later in
			  // onPurchaseCompleted. A product id missing from skuDetailsHashMap gives a null
			  // lookup. Any exception thrown along the way is reported to the game as a failure
			  // with an empty order id.
			  try{
				if(IabInitOk){
                        iapHelper.launchBillingFlow(skuDetailsHashMap.get(productId));
				} else {
					onPaymentFailJNI("");
					return;
				}
			  }catch (Exception e)
			  {
				  onPaymentFailJNI("");
			  }
	    }

	/**
	 * Called from native code. It posts PAY so that execPayment runs on the main thread.
	 */
	static void onIAP_execPayment( int cost, String productId)
	{
			Message message = new Message();
			Bundle b = new Bundle();
			b.putInt("cost", cost);
			b.putString("productID", productId);
			message.setData(b);
			message.what = JNI_HANDLE_CALL.PAY.ordinal();
			JNI_Handler.sendMessage(message);
	}

	/**
	 * Creates the billing helper only once, because later calls do nothing while iapHelper is
	 * non-null. If native code returns an empty key, no helper is made and iapHelper stays null,
	 * so a later IAB_GETPRODUCTS message tries again.
	 */
	public void IAB_GetProductList()
	{
		//IAB
        if(iapHelper == null) {
            String key = GetIapCodeSign();
            if(!key.equals("")) {
                _productID = GetProductID();
                List<String> additionalSkuList = new ArrayList<String>();
                // IAPHelper takes the product ids as a List, so the native array is copied over in
                // order.
                for (int i = 0; i < _productID.length; i++) {
                    additionalSkuList.add(_productID[i]);
                }
 
                iapHelper = new IAPHelper(theApp, GetIapCodeSign(), new IAPHelper.IAPHelperListener() {
                    @Override
                    public void onSkuListResponse(HashMap<String, ProductDetails> detailsMap) {
                        // Marks billing ready, then reports each known product to the game by its
                        // array index. Example: with _productID {"a","b","c"} and no details for
                        // "b", SetProduct is called for index 0 and index 2 only.
                        IabInitOk = true;
                        skuDetailsHashMap = detailsMap;
                        for(int i = 0 ; i < _productID.length; i ++) {
                        	ProductDetails skuDetails = skuDetailsHashMap.get(_productID[i]);
                            if(skuDetails != null)
                            	SetProduct(i, skuDetails.getProductId(), skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice(), skuDetails.getDescription());
                        }
                    }

                    @Override
                    public void onPurchaseHistoryResponse(List<Purchase> purchases) {
                        // A null history is ignored. Otherwise every product of every returned
                        // purchase is marked purchased in the game, so a purchase that covers two
                        // products gives two SetProductPurchased calls.
                        if (purchases != null) {
                            for (Purchase purchase : purchases) {
              
              					List<String> products = purchase.getProducts();
						      	for (int index = 0; index < products.size();index++){
									SetProductPurchased(products.get(index));	
								}
                            }
                        }
                    }

                    @Override
                    public void onPurchaseCompleted(Purchase purchase, String errorMessage) {
                        // Success is reported once for each purchase, before each of its products
                        // is marked purchased. A null purchase is reported as a failure, and
                        // errorMessage is passed in the orderID parameter.
                        if (purchase != null) {
                            onPaymentSuccessJNI();
							List<String> products = purchase.getProducts();
							for (int index = 0; index < products.size();index++){
								SetProductPurchased(products.get(index));	
							}
						} else {
                            onPaymentFailJNI(errorMessage);
                        }
                    }
                }, additionalSkuList);    
            }
        }
	}

	/**
	 * Posts IAB_GETPRODUCTS so that IAB_GetProductList, and the IAPHelper it may create, runs on
	 * the main thread.
	 */
	static void onGetProducts(){
		Message message = new Message();
		message.what = JNI_HANDLE_CALL.IAB_GETPRODUCTS.ordinal();
		JNI_Handler.sendMessage(message);
	}

	public void ShowLeaderboards(){
    }

    public void ShowAchievement(){
    }

    public void CloseGameCenter(){
    }
    
    public void GameCenterInit(){
    }

	static void onShowLeaderboards() {
		Message message = new Message();
		message.what = JNI_HANDLE_CALL.SHOW_LEADERBOARD.ordinal();
		JNI_Handler.sendMessage(message);
    }
    
    static void onShowAchievement() {
		Message message = new Message();
		message.what = JNI_HANDLE_CALL.SHOW_ACHIEVEMENT.ordinal();
		JNI_Handler.sendMessage(message);
    }

	static void onCloseGameCenter() {
		Message message = new Message();
		message.what = JNI_HANDLE_CALL.CLOSE_GAME_CENTER.ordinal();
		JNI_Handler.sendMessage(message);
    }
    
	static void onGameCenterInit() {
		Message message = new Message();
		message.what = JNI_HANDLE_CALL.GAME_CENTER_INIT.ordinal();
		JNI_Handler.sendMessage(message);
    }
    
	static void onCallOpenUrl(String url) {
		Message message = new Message();
		Bundle b = new Bundle();
		b.putString("URL", url);
		message.setData(b);
		message.what = JNI_HANDLE_CALL.OPEN_URL.ordinal();
		JNI_Handler.sendMessage(message);
    }

	/**
	 * Any exception is swallowed, such as ActivityNotFoundException when no installed app can view
	 * the URI.
	 */
	public void msgCallOpenUrl(String url) {
		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			theApp.startActivity(browserIntent);
		} catch (Exception e){

		}
	}

    public void ReportScore(int score, String scoreID, int notify){
    }

	public void ReportAchievement(int percent, String achievementID, int notify){
    }
	
	/**
	 * The Bundle keys must match the ones the REPORT_SCORE case reads, or it receives 0 and null.
	 */
	static void onReportScore(int score, String scoreID,int notify) {
		Message message = new Message();
		Bundle b = new Bundle();
		b.putInt("SCORE", score);
		b.putString("SCOREID", scoreID);
		b.putInt("NOTIFY", notify);
		message.setData(b);
		message.what = JNI_HANDLE_CALL.REPORT_SCORE.ordinal();
		JNI_Handler.sendMessage(message);
    }
    
	static void onReportAchievement(int percent, String achievementID, int notify) {
		Message message = new Message();
		Bundle b = new Bundle();
		// This key has to be spelled exactly as the REPORT_ACHIEVEMENT case reads it in
		// JNI_Handler.
		b.putInt("precent", percent);
		b.putString("achievementID", achievementID);
		b.putInt("NOTIFY", notify);
		message.setData(b);
		message.what = JNI_HANDLE_CALL.REPORT_ACHIEVEMENT.ordinal();
		JNI_Handler.sendMessage(message);
    }

	static void onSharePost(String message, String link, String imageurl) {
		Message MSGmessage = new Message();
		Bundle b = new Bundle();
		b.putString("MESSAGE", message);
		b.putString("URL", link);
		b.putString("IMAGE", imageurl);
		MSGmessage.setData(b);
		MSGmessage.what = JNI_HANDLE_CALL.SHARE_POST.ordinal();
		JNI_Handler.sendMessage(MSGmessage);
    }

    /**
     * Builds a plain-text ACTION_SEND intent. The subject is the app's label, and the body is
     * fixed text with a store link built from the package name. createChooser makes the user pick
     * a target app. Any exception is logged rather than thrown.
     */
    void SharePost(String message, String link, String imageurl){
		try {
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);

      sharingIntent.setType("text/plain");
	  String shareSub = theApp.getApplicationInfo().loadLabel(theApp.getPackageManager()).toString();
		String shareBody = "\nWord Game Connect & Search Words Puzzle Games! \nFree Word game to improve your English vocabulary.\n\n"
				+ "Download now:  https://play.google.com/store/apps/details?id=" + theApp.getPackageName()+ " \n\n"
				+ "Watch gameplay: https://youtu.be/Y0Hr2wwgoY4 \n\n"
				+ "Play and have fun! Don't forget to rate and review with Rating!";
	  sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
      sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
      theApp.startActivity(Intent.createChooser(sharingIntent,"choose one"));

		} catch (Exception e){
					Log.e("error",e.toString());
        }
    }
    
	static void onLogEvent(String event) {
		Message message = new Message();
		Bundle b = new Bundle();
		b.putString("event", event);
		message.setData(b);
		message.what = JNI_HANDLE_CALL.GA_LOGEVENT.ordinal();
		JNI_Handler.sendMessage(message);
    }

    /**
     * Every game event is logged as a SELECT_CONTENT event, with the event string used as both the
     * item id and the item name.
     */
    void LogEvent(String event){
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, event);
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event);
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Sets up interstitial ads with the activity first, then passes in the ad ids that native code
     * returns.
     */
    public void ADS_Init(){
        InterstitialAds.onCreate(theApp, false);
        InterstitialAds.SetAdmob(GetAdmobAppID(),GetAdmobFS(),"");    	
    }
    
    static void onADS_Init(){
		Message message = new Message();
		message.what = JNI_HANDLE_CALL.ADS_INIT.ordinal();
		JNI_Handler.sendMessage(message);    	
    }
    
    /**
     * Returns a constant 1, so native code always sees an ad as cached.
     */
    static int onCB_HasCache(){
    	return 1;
    }
    
    /**
     * A constant 0 tells native code that no reward is pending.
     */
    static int onCB_RewardStatus() {
        return 0; //No pending reward
    }

    /**
     * Returns a constant 0, so native code never sees a reward as available.
     */
    static int onCB_HasReward() {
    	return 0;
    }

    static void onCB_Show(){
		Message message = new Message();
		message.what = JNI_HANDLE_CALL.CB_SHOW.ordinal();
		JNI_Handler.sendMessage(message);    
    }
    
    static void onCB_ShowReward(){
		Message message = new Message();
		message.what = JNI_HANDLE_CALL.CB_SHOW_REWARD.ordinal();
		JNI_Handler.sendMessage(message);    	
    }
    
    public void AdmobInit(int posIndex, int bannerType, int rotateFlag){
    	// Creates the banner from the app and unit ids that native code returns, at the requested
    	// position and type.
    	SmallBanner.onCreate(theApp, GetAdmobAppID(), GetAdmobID(), posIndex, bannerType);
    }
    
    public void AdmobShutdown(){
    	
    }
    
    public void AdmobVisibled(int flag){
		// Only a flag of 1 shows the banner; any other value hides it.
		if (flag == 1){
		    SmallBanner.SetEnabled(true);
		} else {
		     SmallBanner.SetEnabled(false);
		}
    }

	/**
	 * The rotate flag is stored as an int 1 or 0, because the ADMOB_INIT case reads it with
	 * getInt.
	 */
	static void onAdmobInit(int posIndex, int bannerType, boolean  rotateFlag){
		Bundle b = new Bundle();
		b.putInt("posIndex", posIndex);
		b.putInt("bannerType", bannerType);		
		if (rotateFlag){
			b.putInt("rotateFlag", 1);	
		} else {
			b.putInt("rotateFlag", 0);				
		}				

		Message message = new Message();
		message.setData(b);
		message.what = JNI_HANDLE_CALL.ADMOB_INIT.ordinal();
		JNI_Handler.sendMessage(message);
   	}
   	
   	static void onAdmobShutdown(boolean flag) {
		Message message = new Message();
		message.what = JNI_HANDLE_CALL.ADMOB_SHUTDOWN.ordinal();
		JNI_Handler.sendMessage(message); 

   	}
   	
   	static void onAdmobVisibled(boolean visibled) {
		Message message = new Message();
		Bundle b = new Bundle();
		// Stored as an int 1 or 0, because AdmobVisibled compares the flag with 1.
		int flag = visibled ? 1 : 0;
		b.putInt("flag", flag);
		message.setData(b);
		message.what = JNI_HANDLE_CALL.ADMOB_VISIBLED.ordinal();
		JNI_Handler.sendMessage(message);
    }

    public void MediumAdsInit(int posIndex){

    }

    public void MediumAdsShutdown(){

    }

    public void MediumAdsVisibled(int flag){

    }

   	static void onMediumAdsInit(int posIndex) {
		Bundle b = new Bundle();
		b.putInt("posIndex", posIndex);	
		Message message = new Message();
		message.setData(b);
		message.what = JNI_HANDLE_CALL.MEDIUM_ADS_INIT.ordinal();
		JNI_Handler.sendMessage(message);
    }
    
   	static void onMediumAdsShutdown(boolean flag) {
		Message message = new Message();
		message.what = JNI_HANDLE_CALL.MEDIUM_ADS_SHUTDOWN.ordinal();
		JNI_Handler.sendMessage(message); 
    }
    
   	static void onMediumAdsVisibled(boolean flag) {
		Message message = new Message();
		Bundle b = new Bundle();
		// Encoded as 1 or 0 under "flag", the key the MEDIUM_ADS_VISIBLED case reads.
		int visibled = flag ? 1 : 0;
		b.putInt("flag", visibled);
		message.setData(b);
		message.what = JNI_HANDLE_CALL.MEDIUM_ADS_VISIBLED.ordinal();
		JNI_Handler.sendMessage(message);  
    }

	/**
	 * Bound to the main looper, so every dispatched call runs on the UI thread whichever thread
	 * posted it. It is an anonymous subclass held in a static field, which is the pattern the lint
	 * suppression covers.
	 */
	@SuppressLint("HandlerLeak")
	static Handler JNI_Handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A what value outside the enum range is dropped, and a constant with no case of its
			// own falls to default, which does nothing.
			if(msg.what < jniHandleCalls.length) switch (jniHandleCalls[msg.what]) {
				case PAY: {
					theApp.execPayment(msg.getData().getInt("cost"), msg.getData().getString("productID"));
					break;
				}
				case ADMOB_INIT: {
					theApp.AdmobInit(msg.getData().getInt("posIndex"), msg.getData().getInt("bannerType"), msg.getData().getInt("rotateFlag"));
					break;
				}
				case ADMOB_SHUTDOWN: {
					theApp.AdmobShutdown();
					break;
				}
				case ADMOB_VISIBLED: {
					theApp.AdmobVisibled(msg.getData().getInt("flag"));
					break;
				}
				case MEDIUM_ADS_INIT: {
					theApp.MediumAdsInit(msg.getData().getInt("posIndex"));
					break;
				}
				case MEDIUM_ADS_SHUTDOWN: {
					theApp.MediumAdsShutdown();
					break;
				}
				case MEDIUM_ADS_VISIBLED: {
					theApp.MediumAdsVisibled(msg.getData().getInt("flag"));
					break;
				}
				case IAB_GETPRODUCTS: {
					theApp.IAB_GetProductList();
					break;
				}
				case ADS_INIT: {
					theApp.ADS_Init();
					break;
				}
				case CB_SHOW: {
					InterstitialAds.ShowInterstitial();
					break;
				}
				case CB_SHOW_REWARD: {
					InterstitialAds.ShowRewardVideo();
					break;
				}
				case GAME_CENTER_INIT: {
					theApp.GameCenterInit();
					break;
				}
				case SHOW_ACHIEVEMENT: {
					theApp.ShowAchievement();
					break;
				}
				case SHOW_LEADERBOARD: {
					theApp.ShowLeaderboards();
					break;
				}
				case REPORT_SCORE: {
					theApp.ReportScore(msg.getData().getInt("SCORE"),msg.getData().getString("SCOREID"), msg.getData().getInt("NOTIFY"));
					break;
				}
				case REPORT_ACHIEVEMENT: {
					theApp.ReportAchievement(msg.getData().getInt("precent"), msg.getData().getString("achievementID"), msg.getData().getInt("NOTIFY"));
					break;
				}
				case SHARE_POST: {
					theApp.SharePost(msg.getData().getString("MESSAGE"),msg.getData().getString("URL"),msg.getData().getString("IMAGE"));
					break;
				}
				case OPEN_URL: {
					theApp.msgCallOpenUrl(msg.getData().getString("URL"));
					break;
				}
				case GA_LOGEVENT: {
					theApp.LogEvent(msg.getData().getString("event"));
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * Implemented in the native game library. SetProduct's id is the index into _productID, and
	 * onPaymentFailJNI receives an error message or an empty string.
	 */
	public static native void SetProduct(int id, String ID, String price, String description);
	public static native void SetProductPurchased(String ID);
	private static native String[] GetProductID();
	private static native String GetIapCodeSign();
	private static native String GetAdmobID();
	private static native String GetAdmobAppID();
	private static native String GetAdmobFS();
	public static native void onPaymentSuccessJNI();
	public static native void onPaymentFailJNI(String orderID);
	private static native void onCreate(String packageName);
	private static native void SetPackageName(String pn);

	static {
		// Loads the native library when the class is initialised, before any of the native methods
		// above can be called.
		System.loadLibrary("game");
	}
}
