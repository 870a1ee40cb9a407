/*
 * Talks to the speed-camera server over HttpURLConnection: fetchAutovelox GETs the cameras changed
 * since a given time and turns each JSON entry into an Autovelox through parseAutovelox, and
 * downloadText GETs a text file and keeps it only if it starts with a date in its pattern.
 * updateUser, reportAutovelox and sendInvite each PUT a JSON body built from their argument. The
 * class holds no state, so every call opens its own connection and disconnects it in a finally
 * block. readStream is shared by the two GET methods. Failures are logged and rethrown to the
 * caller.
 */
package it.belneza.autovelox.android.service;

import android.net.Uri;
import android.util.Log;

import it.belneza.autovelox.android.api.Autovelox;
import it.belneza.autovelox.android.api.Camera;
import it.belneza.autovelox.android.api.GeoPoint;
import it.belneza.autovelox.android.api.InviteMessage;
import it.belneza.autovelox.android.api.Sender;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client HTTP verso il server degli autovelox: scarica gli autovelox e invia
 * segnalazioni, dati utente e inviti.
 */
@SuppressWarnings("WeakerAccess")
public class AutoveloxClient {


    /**
     * Converts the contents of an InputStream to a String.
     *
     * @param stream : InputStream to read,
     * @return String.
     * @throws IOException     .
     */
    public String readStream(InputStream stream) throws IOException {

        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        // readLine drops the line terminators and the lines are joined with no separator, so a
        // body of "a", newline, "b" becomes "ab". JSON does not depend on those line breaks. An
        // empty stream gives "".
        for (String theLine = reader.readLine(); theLine != null; theLine = reader.readLine()) {
            sb.append(theLine);
        }
        return sb.toString();
    }

    /**
     * Recupera dal json contenente l'autovelox le sue informazioni
     *
     * @param autoveloxObj : oggetto che rappresenta l'autovelox di cui recuperare le informazioni.
     * @return l'oggetto Autovelox.
     */
    private Autovelox parseAutovelox(JSONObject autoveloxObj) {
        // Fields are filled in order and a JSONException stops at the first failing key, yet the
        // object is still returned. For example, if "unitaMisura" is missing, only the id and
        // speed limit are set and the rest keep their defaults.
        Autovelox autovelox = new Autovelox();

        try {
            autovelox.setId(autoveloxObj.getInt("id"));

            Double limite = autoveloxObj.optDouble("limite");
            if (limite != null) {
                autovelox.setSpeedLimit(limite);
            }
            String unitaMisura = autoveloxObj.getString("unitaMisura");
            autovelox.setUnit(unitaMisura);

            Double distanza = autoveloxObj.optDouble("distanza");
            if (distanza != null) {
                autovelox.setDistance(distanza.floatValue());
            }

            // optString gives an empty string rather than throwing when "indirizzo" is missing, so
            // the address is never left unset by this step.
            String indirizzo = autoveloxObj.optString("indirizzo");
            autovelox.setAddress(indirizzo);

            // Unlike the optional keys around it, "eliminato" is required, and a missing or
            // non-boolean value ends parsing here.
            Boolean eliminato = autoveloxObj.getBoolean("eliminato");
            autovelox.setDeleted(eliminato);

            // An entry without "visibile" is treated as visible because of the default of true.
            boolean visibile = autoveloxObj.optBoolean("visibile", true);
            autovelox.setVisible(visibile);

            // "posizione" is required. Without it parsing stops here, leaving the type name,
            // type id, position and directions unset.
            JSONObject posizione = autoveloxObj.getJSONObject("posizione");

            String notes = autoveloxObj.getString("tipo");
            autovelox.setTypeName(notes);
            // "idTipo" is required, as is "tipo" just above, so an entry with a position but no
            // type still loses its position.
            Integer tipo = autoveloxObj.getInt("idTipo");
            autovelox.setTypeId(tipo);

            GeoPoint loc = new GeoPoint();
            loc.setLatitude(posizione.getDouble("lat"));
            loc.setLongitude(posizione.getDouble("lon"));
            autovelox.setPosition(loc);

            // "direzioni" is optional. When it is absent, setDirections is not called at all.
            JSONArray bearings = autoveloxObj.optJSONArray("direzioni");
            if (bearings != null) {
                int vSize = bearings.length();
                List<Float> aV = new ArrayList<>(vSize);
                for (int i = 0; i < vSize; i++) {
                    // Each bearing is narrowed from double to float. A non-numeric element throws,
                    // and the whole list is dropped without being set.
                    aV.add((float) bearings.getDouble(i));
                }
                autovelox.setDirections(aV);
            }

        } catch (JSONException e) {
            // The error is printed and swallowed, so callers such as fetchAutovelox cannot tell a
            // partial object from a complete one.
            e.printStackTrace();
        }
        return autovelox;
    }

    /**
     * Invia al server i dati dell'utente.
     *
     * @return true al termine dell'invio
     */
    public boolean updateUser(Sender user, String cloudHOST) throws IOException, JSONException {
        InputStream stream = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(cloudHOST);
            Log.d("myurl", cloudHOST);

            connection = (HttpURLConnection) url.openConnection();
            // Connect and read timeouts are 10 s here and in the other PUT methods and
            // downloadText, while fetchAutovelox uses 5 s.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            JSONObject jsonParams = new JSONObject();
            // The request body has the shape {"facebookUid": ..., "email": ...}, taken from the
            // Sender.
            jsonParams.put("facebookUid", user.getFacebookUid());
            jsonParams.put("email", user.getEmail());
            OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
            out.write(jsonParams.toString());
            OutputStream os = connection.getOutputStream();
            // The body goes out as UTF-8 bytes, matching the charset in the Content-Type header.
            // The stream is closed before the response is read.
            os.write(jsonParams.toString().getBytes("UTF-8"));
            os.close();

            connection.connect();
            // Asking for the status finishes the request. A status of 400 or above makes
            // getInputStream throw an IOException, which is caught below. Any other non-200 status
            // is only logged.
            int response = connection.getResponseCode();
            stream = connection.getInputStream();
            if (response != HttpURLConnection.HTTP_OK) {
                Log.d("JSON", "Failed to download file");
            }
        } catch (Exception e) {
            // The exception is logged and rethrown unchanged, so the caller sees the original
            // IOException or JSONException after the finally block has released the connection.
            Log.e("searchUsers", "Errore nella segnalazione del nuovo autovelox", e);
            throw e;
        } finally {
            if (stream != null) {
                stream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        // This line is reached only when no exception was thrown, so true means the exchange
        // completed, not that the status was 200.
        return true;
    }

    /**
     * Invia un nuovo autovelox.
     * <p>
     *
     * @return Restituisce true se l'invio si è concluso con successo.
     */
    public boolean reportAutovelox(Camera camera, String cloudHost) throws IOException, JSONException {
        InputStream stream = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(cloudHost);
            Log.d("myurl", cloudHost);

            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            JSONObject jsonParams = new JSONObject();
            JSONObject locationParams = new JSONObject();
            // The body looks like {"tipo", "limite", "deviceId", "accounts", "velocita",
            // "direzione", "posizione": {"lat", "lon"}}, with every value read from the Camera.
            jsonParams.put("tipo", camera.getTypeId());
            jsonParams.put("limite", camera.getSpeedLimit());
            jsonParams.put("deviceId", camera.getDeviceId());
            jsonParams.put("accounts", camera.getAccount());
            jsonParams.put("velocita", camera.getSpeed());
            jsonParams.put("direzione", camera.getDirection());
            // getPosition() must be non-null here, or the resulting NullPointerException is
            // logged and rethrown.
            locationParams.put("lat", camera.getPosition().getLatitude());
            locationParams.put("lon", camera.getPosition().getLongitude());
            jsonParams.put("posizione", locationParams);

            OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
            out.write(jsonParams.toString());
            OutputStream os = connection.getOutputStream();
            os.write(jsonParams.toString().getBytes("UTF-8"));
            os.close();
            // Perform the request and check the status code
            connection.connect();
            int response = connection.getResponseCode();
            stream = connection.getInputStream();
            if (response != HttpURLConnection.HTTP_OK) {
                Log.d("JSON", "Failed to download file");
            }
        } catch (Exception e) {
            Log.e("searchUsers", "Errore nella segnalazione del nuovo autovelox", e);
            throw e;
        } finally {
            if (stream != null) {
                stream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return true;
    }


    /**
     * Scarica il contenuto del file indicato e lo restituisce solo se rappresenta
     * una data nel formato yyyy-MM-dd'T'HH:mm.
     * <p>
     *
     * @return Restituisce la stringa con il contenuto di tale file, oppure null.
     */
    public String downloadText(String filename, String cloudHost) throws IOException {
        InputStream stream = null;
        HttpURLConnection connection = null;
        String result = null;
        try {
            // The URL is cloudHost, a slash and the filename, with no encoding of the filename.
            // For example, host "H" and file "f" give "H/f", so a name with spaces or reserved
            // characters must already be escaped.
            StringBuffer sb = new StringBuffer(cloudHost).append("/").append(filename);
            URL url = new URL(sb.toString());
            Log.d("myurl", cloudHost);

            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection.setDoInput(true);


            // Perform the request and check the status code
            connection.connect();
            int response = connection.getResponseCode();
            stream = connection.getInputStream();
            // The body is read only on status 200. Any other status that does not throw leaves
            // result null.
            if (response == HttpURLConnection.HTTP_OK) {
                String data = readStream(stream);
                if (data != null) {
                    try {
                        // il contenuto viene accettato solo se è una data valida
                        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").parse(data);

                        // result is set only after the parse succeeds. A ParseException is printed
                        // and null is returned instead of throwing.
                        result = data;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } else {
                Log.d("JSON", "Failed to download file");
            }
        } catch (Exception e) {
            Log.e("searchUsers", "Errore nella segnalazione del nuovo autovelox", e);
            throw e;
        } finally {
            if (stream != null) {
                stream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return result;
    }

    /**
     * Invia un invito.
     * <p>
     *
     * @return Restituisce true se l'invio si è concluso con successo.
     */
    public boolean sendInvite(InviteMessage invito, String cloudHost) throws IOException, JSONException {
        InputStream stream = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(cloudHost);
            Log.d("myurl", cloudHost);

            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            JSONObject jsonParams = new JSONObject();
            JSONObject senderParams = new JSONObject();
            // invito.getSender() must be non-null. Otherwise the NullPointerException is logged
            // and rethrown like any other failure.
            senderParams.put("facebookUid", invito.getSender().getFacebookUid());
            senderParams.put("email", invito.getSender().getEmail());
            // The body nests the sender under "utente": {"friendUid": recipient, "utente":
            // {"facebookUid", "email"}}.
            jsonParams.put("friendUid", invito.getRecipient());
            jsonParams.put("utente", senderParams);

            OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
            out.write(jsonParams.toString());
            OutputStream os = connection.getOutputStream();
            os.write(jsonParams.toString().getBytes("UTF-8"));
            os.close();
            // Perform the request and check the status code
            connection.connect();
            int response = connection.getResponseCode();
            stream = connection.getInputStream();
            if (response != HttpURLConnection.HTTP_OK) {
                Log.d("JSON", "Failed to download file");
            }
        } catch (Exception e) {
            Log.e("searchUsers", "Errore nella creazione dell'invito", e);
            throw e;
        } finally {
            if (stream != null) {
                stream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return true;
    }

    /**
     * Scarica la lista degli autovelox aggiornati dopo la data indicata, in formato
     * JSON, dall'url passato come parametro.
     * <p>
     *
     * @return la lista degli autovelox, oppure null se la risposta non la contiene
     */
    public List<Autovelox> fetchAutovelox(String lastUpdate, String cloudHost) throws IOException, JSONException {
        InputStream stream = null;
        HttpURLConnection connection = null;
        List<Autovelox> results = null;
        try {
            StringBuffer sb = new StringBuffer(cloudHost);
            // The last-update value is percent-encoded by Uri.encode, so characters such as spaces
            // and colons survive in the query. cloudHost must not already carry a query string,
            // because "?" is appended directly.
            sb.append("?dataAggiornamento=").append(Uri.encode(lastUpdate));
            URL url = new URL(sb.toString());
            Log.d("myurl", cloudHost);

            connection = (HttpURLConnection) url.openConnection();
            // These timeouts are half those of the other requests.
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);

            // Perform the request and check the status code
            connection.connect();
            int response = connection.getResponseCode();
            stream = connection.getInputStream();
            if (response == HttpURLConnection.HTTP_OK) {
                String s = readStream(stream);
                // The body must be a JSON object. An array or invalid text throws a JSONException,
                // which is logged and rethrown.
                JSONObject responseObj = new JSONObject(s);
                // Get the json data for the result
                JSONArray value = responseObj.optJSONArray("autovelox");
                if (value != null) {
                    int size = value.length();

                    results = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        // An element that is not a JSON object throws here and fails the whole
                        // fetch. Errors inside an object are absorbed by parseAutovelox instead.
                        JSONObject cameraObj = value.getJSONObject(i);
                        // Get the details for the camera
                        results.add(parseAutovelox(cameraObj));
                    }
                }
            } else {
                Log.d("JSON", "Failed to download file");
            }
        } catch (Exception e) {
            Log.e("searchUsers", "Errore nella ricerca degli autovelox", e);
            throw e;
        } finally {
            if (stream != null) {
                stream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        // null means either a status other than 200 that did not throw or a response without the
        // "autovelox" array.
        return results;
    }

}
