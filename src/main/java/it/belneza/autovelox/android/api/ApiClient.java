/*
 * Signs in, checks a Facebook session, recovers passwords and creates accounts against one
 * backend, with each call sent as an HTTP GET whose "do" query parameter picks the action. Each
 * public method builds its URL with a build*Url helper, which appends the shared device parameters
 * from buildDeviceParams, sends it through httpGet and, on HTTP 200, streams the JSON body into
 * parseSessionResponse or parseFbSessionResponse. Network, status and parse failures are printed
 * or logged rather than thrown, so every public call returns null on failure. State shared across
 * calls is the static baseUrl and the "uuid" entry in the default SharedPreferences.
 */
package it.belneza.autovelox.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import it.belneza.autovelox.R;
import it.belneza.autovelox.android.api.response.CameraDetails;
import it.belneza.autovelox.android.api.response.CameraRecord;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ApiClient {
	
	private static String LOG_TAG = "PBGestori";
	public static int connectionModeNone = 0;
	public static int connectionModeAny = 1;
	public static int connectionModeMobile = 2;
	
	/**
	 * Every request URL starts with this value, and the "?do=" query is appended straight after
	 * it, so the trailing slash is part of the path sent; three methods log this instead of the
	 * full URL.
	 */
	static String baseUrl = "https://api.backend.example/";
	
	/**
	 * Returns the response for any status code, including errors, and returns null only when
	 * execute throws IOException, so callers must check both null and the code. A new OkHttpClient
	 * limited to HTTP/1.1 is built on every call.
	 */
	private static Response httpGet(String url) {
		
		Request.Builder httpRequest = new Request.Builder();
		httpRequest.url(url);
		httpRequest.method("GET", null);
		
		httpRequest.header("Accept", "application/json");
		httpRequest.header("Content-Type", "application/json");
		
		Response httpResponse = null;
		
		OkHttpClient client = new OkHttpClient();
		List<Protocol> protocols = new ArrayList<Protocol>(1);
		protocols.add(Protocol.HTTP_1_1);
		client.setProtocols(protocols);
		
		try {
			httpResponse = client.newCall(httpRequest.build()).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return httpResponse;
	}
	
	/**
	 * Sends the URL-encoded email and the MD5 hex of the password; the result is non-null only for
	 * a 200 response whose root object holds "pb_create_session" as its first key.
	 */
	public static CameraRecord createSession(Context context, String email, String pass) {
		
		CameraRecord loginResponse = null;
		
		String urlFb = buildCreateSessionUrl(context, email, pass);
		Response response = httpGet(urlFb);
		
		if(response != null) {
			
			try {
				
				if(response.code() != HttpURLConnection.HTTP_OK) {
					// the full URL carries the password hash, so only the base URL is logged
					Log.w(LOG_TAG, "Error " + response.code() + " for URL " + baseUrl);
				} else {	
		        	InputStream responseStream = response.body().byteStream();
		            if(responseStream != null) { 
		                InputStreamReader ipReader = new InputStreamReader(responseStream);             	        	
		        	    JsonFactory jsonFactory = new JsonFactory();
		        	    
		        	    try {
		        	    	
		        	        JsonParser jp = jsonFactory.createParser(ipReader);
		        			// Moves the parser onto the root START_OBJECT, so the parser's loop
		        			// starts by reading the first field name; skipping this would misalign
		        			// name and value tokens.
		        			jp.nextToken();
		        			
		        	        // The key passed here must match the server's wrapper key exactly,
		        	        // because a different first key makes the parser return null.
		        	        CameraRecord parsedResponse = parseSessionResponse(jp, "pb_create_session");
		        	         
		        	        jp.close();
		        	        
		        	        if (parsedResponse != null) {
		        	        	loginResponse = parsedResponse;
		        	        } else {
			        	        Log.v("PB3_JSON", "return null");
		        	        }
		        	        
		        	    } catch (JsonParseException e) {		
		        			e.printStackTrace();
		        		}
		                catch (IOException e) {		
		        			e.printStackTrace();
		        		}
		            }
				}  
				
			} catch (IllegalStateException e) {		
				e.printStackTrace();
			}
	        catch (IOException e) {		
				e.printStackTrace();
		    }
			
		}
        
		return loginResponse;
	}
	
	/**
	 * Follows the same flow as createSession but with the access token and parseFbSessionResponse;
	 * the outer catch of Exception also absorbs runtime failures from the request or parsing, so
	 * this method never throws.
	 */
	public static CameraDetails fetchFbSession(Context context, String accessToken) {
		
		CameraDetails fbSessionResponse = null;
		
		String urlFb = buildFbCheckSessionUrl(context, accessToken);
		
		try {
			Response response = httpGet(urlFb);
			
			if(response != null) {
				
				try {
					
					if(response.code() != HttpURLConnection.HTTP_OK) {
						// the full URL carries the access token, so only the base URL is logged
						Log.w(LOG_TAG, "Error " + response.code() + " for URL " + baseUrl);
					} else {	
			        	  	        	
				        InputStream responseStream = response.body().byteStream();
			            if(responseStream != null) { 
			                InputStreamReader ipReader = new InputStreamReader(responseStream);
			                    		             		          		  
			        	    JsonFactory jsonFactory = new JsonFactory();
			        	    
			        	    try {
			        	    	
			        	        JsonParser jp = jsonFactory.createParser(ipReader);
			        			jp.nextToken();
	
			        	        CameraDetails parsedResponse = parseFbSessionResponse(jp);
			        	         
			        	        jp.close();
			        	        
			        	        // parsedResponse is null when the first root key is not
			        	        // "fb_check_session", and it is assigned without a check.
			        	        fbSessionResponse = parsedResponse;
			        	        
			        	    } catch (JsonParseException e) {		
			        			e.printStackTrace();
			        		}
			                catch (IOException e) {		
			        			e.printStackTrace();
			        		}
			            }
			                                    
					}  
					
				} catch (IllegalStateException e) {		
					e.printStackTrace();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		return fbSessionResponse;
	}
	
	/**
	 * Sends only the encoded email; the reply must be wrapped under "pb_password_recovery".
	 */
	public static CameraRecord requestPasswordRecovery(Context context, String email) {
		
		CameraRecord loginResponse = null;
		
		String urlFb = buildPasswordRecoveryUrl(context, email);
		Response response = httpGet(urlFb);
		
		if(response != null) {
			
			try {
				
				if(response.code() != HttpURLConnection.HTTP_OK) {
					Log.w(LOG_TAG, "Error " + response.code() + " for URL " + urlFb);
				} else {	
		        	InputStream responseStream = response.body().byteStream();
		            if(responseStream != null) { 
		                InputStreamReader ipReader = new InputStreamReader(responseStream);             	        	
		        	    JsonFactory jsonFactory = new JsonFactory();
		        	    
		        	    try {
		        	    	
		        	        JsonParser jp = jsonFactory.createParser(ipReader);
		        			jp.nextToken();
		        			
		        	        CameraRecord parsedResponse = parseSessionResponse(jp, "pb_password_recovery");
		        	         
		        	        jp.close();
		        	                        
		        	        if (parsedResponse != null) {
		        	        	loginResponse = parsedResponse;
		        	        } else {
			        	        Log.v("PB3_JSON", "return null");
		        	        }
		        	        
		         
		        	    } catch (JsonParseException e) {		
		        			e.printStackTrace();
		        		}
		                catch (IOException e) {		
		        			e.printStackTrace();
		        		}
		            }
				}  
				
			} catch (IllegalStateException e) {		
				e.printStackTrace();
			}
	        catch (IOException e) {		
				e.printStackTrace();
		    }
			
		}
        
		return loginResponse;
	}
	
	/**
	 * The same password hash is sent twice as pass and pass2, terms is always "1", and news is "1"
	 * or "0" from sendNewsletter; the reply is wrapped under "pb_create_account".
	 */
	public static CameraRecord createAccount(Context context, String email, String password, boolean sendNewsletter){
		
		CameraRecord loginResponse = null;
		
		String urlFb = buildCreateAccountUrl(context, email, password, sendNewsletter);
		Response response = httpGet(urlFb);
		
		if(response != null) {
			
			try {
				
				if(response.code() != HttpURLConnection.HTTP_OK) {
					// the full URL carries the password hash, so only the base URL is logged
					Log.w(LOG_TAG, "Error " + response.code() + " for URL " + baseUrl);
				} else {	
					
		        	InputStream responseStream = response.body().byteStream();
		            if(responseStream != null) { 
		                InputStreamReader ipReader = new InputStreamReader(responseStream);  
		        	    JsonFactory jsonFactory = new JsonFactory();
		        	    
		        	    try {
		        	    	
		        	        JsonParser jp = jsonFactory.createParser(ipReader);
		        			jp.nextToken();
		        			
		        	        CameraRecord parsedResponse = parseSessionResponse(jp, "pb_create_account");
		        	         
		        	        jp.close();
		        	        	                        
		        	        if (parsedResponse != null) {
		        	        	loginResponse = parsedResponse;
		        	        } else {
			        	        Log.v("PB3_JSON", "return null");
		        	        }
		        	         
		        	    } catch (JsonParseException e) {		
		        			e.printStackTrace();
		        		}
		                catch (IOException e) {		
		        			e.printStackTrace();
		        		}	
		            }
				}  
				
			} catch (IllegalStateException e) {		
				e.printStackTrace();
			}
	        catch (IOException e) {		
				e.printStackTrace();
		    }			
		}
        
		return loginResponse;
	}
	
	/**
	 * Returns "" when the package lookup fails, and that value is appended to the appversion
	 * parameter as is.
	 */
	private static String getAppVersion(Context context) {
	  	String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		return versionName;
	}

	/**
	 * The id is created once and saved with commit(), which writes synchronously, so later calls
	 * read the same value. substring(19) keeps the last 17 characters of the 36-character UUID
	 * text, for example "89ab-0123456789ab".
	 */
	private static String getOrCreateUuid(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String uuid = prefs.getString("uuid", "");
		
		if (uuid.length() == 0) {
			uuid = UUID.randomUUID().toString().substring(19);
			SharedPreferences.Editor e = prefs.edit();
			e.putString("uuid", uuid);
			e.commit();
		}
		return uuid;
	}
	
	/**
	 * Builds the query fragment
	 * "os=android&appname=…&sdk=…&platform=…&udid=…&appversion=…&network=wifi|mobile". Only the
	 * model name is URL-encoded. It returns "Error" if UTF-8 encoding is reported unsupported, and
	 * udid stays "Unknown" if the settings lookup throws.
	 */
	public static String buildDeviceParams(Context context) {
		
		String deviceToken = "Unknown";
		
		String deviceId;
		try {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// this ANDROID_ID value is replaced by a stored random id
			if (!"9774d56d682e549c".equals(deviceId)) {
				deviceToken = deviceId;
			}
			else {
				deviceToken = getOrCreateUuid(context);
			}
			// A null ANDROID_ID still passes the inequality check above, so deviceToken becomes
			// null here and is replaced by "emulatore".
			if (deviceToken == null) {
				deviceToken = "emulatore";
			}
		} catch (Exception e) {
			
		}
		
		String deviceParams = "Error"; 	
	
		try {		
			
			StringBuilder sbDevice = new StringBuilder();
			sbDevice.append("os=android");
			sbDevice.append("&appname=");
			sbDevice.append(context.getString(R.string.app_id));
			sbDevice.append("&sdk=");
			sbDevice.append(android.os.Build.VERSION.SDK_INT);
			sbDevice.append("&platform=");
			sbDevice.append(java.net.URLEncoder.encode(android.os.Build.MODEL, "UTF-8"));
			sbDevice.append("&udid=");
			sbDevice.append(deviceToken);
			sbDevice.append("&appversion=");
			sbDevice.append(getAppVersion(context));
			
			
			// Anything other than a connected Wi-Fi network, including no network at all, is
			// reported as mobile.
			if (isWifiConnected(context)) {
				sbDevice.append("&network=wifi");
			} else {
				sbDevice.append("&network=mobile");
			}
			
			deviceParams = sbDevice.toString();
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		return deviceParams;
	}
	
	private static String buildFbCheckSessionUrl(Context context, String accessToken) {
		StringBuilder urlBuilderFb = new StringBuilder();
        urlBuilderFb.append(baseUrl)
        				.append("?do=")
        				.append("fb_check_session")
        				.append("&")       				
        				.append("token=")
        				.append(accessToken)
        				.append("&")
        				.append("output=json")
        				.append("&")
        				.append(buildDeviceParams(context));
        
        return urlBuilderFb.toString();
	}
	
	/**
	 * If encoding throws, the raw email is kept, and the password is sent only as its MD5 hex.
	 */
	private static String buildCreateSessionUrl(Context context, String email, String pass) {
		
		try {
			email = java.net.URLEncoder.encode(email, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
		StringBuilder urlBuilderFb = new StringBuilder();
        urlBuilderFb.append(baseUrl)
        				.append("?do=")
        				.append("pb_create_session")
        				.append("&")       				
        				.append("user=")
        				.append(email)
        				.append("&")
        				.append("pass=")
        				.append(md5(pass))
        				.append("&")
        				.append("output=json")
        				.append("&")
        				.append(buildDeviceParams(context));
        
        return urlBuilderFb.toString();
	}
	
	private static String buildPasswordRecoveryUrl(Context context, String email) {
		
		try {
			email = java.net.URLEncoder.encode(email, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
		StringBuilder urlBuilderFb = new StringBuilder();
        urlBuilderFb.append(baseUrl)
        				.append("?do=")
        				.append("pb_password_recovery")
        				.append("&")       				
        				.append("user=")
        				.append(email)
        				.append("&")
        				.append("output=json")
        				.append("&")
        				.append(buildDeviceParams(context));
        
        return urlBuilderFb.toString();
	}
	
	private static String buildCreateAccountUrl(Context context, String email, String password, boolean sendNewsletter) {
		
		try {
			email = java.net.URLEncoder.encode(email, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
		StringBuilder urlBuilderFb = new StringBuilder();
        urlBuilderFb.append(baseUrl)
        				.append("?do=")
        				.append("pb_create_account")
        				.append("&")       				
        				.append("user=")
        				.append(email)
        				.append("&")
        				.append("pass=")
        				.append(md5(password))
        				.append("&")
        				.append("pass2=")
        				.append(md5(password))
        				.append("&")
        				.append("terms=")
        				.append("1")
        				.append("&")
        				.append("news=")
        				.append((sendNewsletter ? "1" : "0"))
        				.append("&")
        				.append("output=json")
        				.append("&")
        				.append(buildDeviceParams(context));
        
        return urlBuilderFb.toString();
	}
	
	/**
	 * Returns false when there is no active network.
	 */
	private static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}
	
	/**
	 * Expects jp on the root START_OBJECT. For each root field whose name equals sessionProperty,
	 * it copies the known scalar fields of the nested object into a new CameraRecord and ignores
	 * other names. A root key that differs closes the parser and returns null, and a parse
	 * exception returns the record filled so far.
	 */
	private static CameraRecord parseSessionResponse(JsonParser jp, String sessionProperty) {
		
		CameraRecord result = new CameraRecord();
		
		try {
				        	 
        	 while (jp.nextToken() != JsonToken.END_OBJECT) {
	        	    String token = jp.currentName();
	        	    jp.nextToken();   // move to the value
	        	    
	        	    if (sessionProperty.equals(token)) {        	    	
	        	    	
	        	    	while (jp.nextToken() != JsonToken.END_OBJECT) {
	        	    		
		        	    	 String fieldName = jp.currentName();
							 jp.nextToken();

					    	 if ("status".equals(fieldName)) {
							      result.status = jp.getText();		        		    			        
					    	 } else if ("error".equals(fieldName)) {
							      result.message = jp.getText();
						     } else if ("pb_user_id".equals(fieldName)) {
							      result.userId = jp.getText();   
							 } else if ("pb_user_email".equals(fieldName)) {
								  result.email = jp.getText(); 
							 } else if ("pb_session".equals(fieldName)) {
								  result.session = jp.getText();	 
							 } else if ("session_type".equals(fieldName)) {
								  result.sessionType = jp.getText();
							 } else if ("pb_user_admin".equals(fieldName)) {
								 // getValueAsInt converts numeric text as well and yields 0 for
								 // values it cannot convert.
								 result.admin = jp.getValueAsInt();       					
							 }
	        	    	}
						     
	        	    } else {
	        	    	jp.close();
	        	    	return null;
	        	    }
        	 }        	 
        	  				
	     } catch (JsonParseException e) {		
			e.printStackTrace();
		}
		catch (IOException e) {		
			e.printStackTrace();
		}	
        
		return result;
	}
	
	/**
	 * Uses the same walk as parseSessionResponse, but the wrapper key is fixed to
	 * "fb_check_session", and it also reads the Facebook user id and access token into
	 * CameraDetails.
	 */
	private static CameraDetails parseFbSessionResponse(JsonParser jp) {
		
		CameraDetails result = new CameraDetails();
		
		try {
				        	 
	       	 while (jp.nextToken() != JsonToken.END_OBJECT) {
	        	    String token = jp.currentName();
	        	    jp.nextToken();   // move to the value
	        	    
	        	    if ("fb_check_session".equals(token)) {        	    	
	        	    	
	        	    	while (jp.nextToken() != JsonToken.END_OBJECT) {
	        	    		
		        	    	 String fieldName = jp.currentName();
							 jp.nextToken();

					    	 if ("status".equals(fieldName)) {
							      result.status = jp.getText();		        		    			        
					    	 } else if ("error".equals(fieldName)) {
							      result.message = jp.getText();
						     } else if ("fb_user_id".equals(fieldName)) {
							      result.fbUserId = jp.getText();   
							 } else if ("fb_access_token".equals(fieldName)) {
								  result.fbAccessToken = jp.getText(); 
							 } else if ("pb_user_id".equals(fieldName)) {
								  result.userId = jp.getText();	 
							 } else if ("pb_user_email".equals(fieldName)) {
								  result.email = jp.getText();	 
							 } else if ("pb_user_admin".equals(fieldName)) {
								  result.admin = jp.getValueAsInt();	 
							 } else if ("pb_session".equals(fieldName)) {
								  result.session = jp.getText();	 
							 }
	        	    	}
						     
	        	    } else {
	        	    	jp.close();
	        	    	return null;
	        	    }
       	 }        	 
       	  				
	     } catch (JsonParseException e) {		
			e.printStackTrace();
		}
		catch (IOException e) {		
			e.printStackTrace();
		}
        
		return result;
	}
	
	/**
	 * Hashes the UTF-8 bytes with MD5 and returns 32 lowercase hex characters, or "" if encoding
	 * throws.
	 */
	private static String md5(String string) {        

        MessageDigest algorithm = null;       
		try {
			algorithm = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}       
		
        String hash = "";       
		try {
			hash = toHex(algorithm.digest(string.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}    
        
        return hash;
        
	}
	
	/**
	 * Adding 0x100 forces three hex digits, and substring(1) drops the leading "1", which
	 * zero-pads each byte. For example, 0x0a gives 266, then "10a", then "0a"; a byte of -1 masks
	 * to 255, gives 511, then "1ff", then "ff".
	 */
	private static String toHex(byte[] digest) {        
		
		String hash = "";
        for (int i=0; i<digest.length; i++) {
            hash += Integer.toString( ( digest[i] & 0xff ) + 0x100, 16).substring( 1 );
        }
        
        return hash;
	}
}
