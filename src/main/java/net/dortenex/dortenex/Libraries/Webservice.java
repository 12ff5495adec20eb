/*
 * Sends one HTTP request on a background AsyncTask and stores the response body and a success flag
 * for callbacks to read. Callers set the URL, the method, parallel arrays of parameter names and
 * values, and optionally file paths with form field names, then call execute or
 * executeWithCallback. For GET the pairs are URL-encoded into the query string. For POST they go
 * in the body: as a form-encoded string, or, when file paths are set, as a multipart body with the
 * file parts first, then the text parts, then the closing boundary. Each execute cancels the
 * previous task started by the same instance.
 */
package net.dortenex.dortenex.Libraries;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * response and status are written on the worker thread; the callbacks run after those writes, so
 * they are the place to read them.
 */
public class Webservice{

    public Webservice(){

    }

    public Webservice(String url){
        setUrl(url);
    }

    private WebserviceAsync webasyncTask;
    private String url = null;
    private String type = "GET";
    /**
     * Lines of the body joined without line breaks; set to null when the connection returns no
     * input stream.
     */
    private String response = "";
    /**
     * keys[i] pairs with values[i], so values needs at least as many entries as keys.
     */
    private String[] keys = new String[]{};
    private String[] values = new String[]{};
    /**
     * Used only as the connect timeout, in milliseconds.
     */
    private int timeout = 15000;
    private int progressUpdate = 0;
    private Runnable onStart = null;
    private Runnable onUpdate = null;
    private Runnable onComplete = null;
    private Runnable onPostExecute = null;
    /**
     * True only after the whole response was read without an exception; reset to false at the
     * start of every run.
     */
    private boolean status  = false;
    private boolean cancel  = false;
    /**
     * file[i] is sent under field name fileParam[i], with fileVisibleNames[i] as its filename when
     * that entry exists.
     */
    private String[] file       = new String[]{};
    private String[] fileParam  = new String[]{};
    private String[] fileVisibleNames = new String[]{};

    public void setUrl(String url){
        this.url = url;
    }
    public String[] getParam(){
        return keys;
    }
    public void setParam(String ...params){
        this.keys = params;
    }
    public String[] getParamValues(){
        return values;
    }
    public void setParamValues(String ... params){
        this.values = params;
    }
    public void setFileFieldNames(String ... fileNames){
        // Null becomes an empty array so the length checks in addFiles and doInBackground still
        // work.
        fileParam = fileNames == null ? new String[]{} : fileNames;
    }
    public void setFileVisibleNames(String ... visibleNames){
        fileVisibleNames = visibleNames == null ? new String[]{} : visibleNames;
    }
    public void setFilesPath(String ... uriString){
        file = uriString == null ? new String[]{} : uriString;
    }

    private void addFiles(DataOutputStream request){
        String crlf = "\r\n";
        try {
            String twoHyphens   = "--";
            String boundary     = "*****";
            // Only as many files as both arrays cover are sent: with two field names and three
            // paths, the third path is not sent.
            int totalFiles = (fileParam.length <= file.length ? fileParam.length : file.length);
            for(int i=0; i < totalFiles ; i++){
                File f = new File(file[i]);
                // Paths that do not exist or that name a directory are skipped without error.
                if(f.exists() && f.isFile()){
                    String attachmentName = fileParam[i];
                    String attachmentFileName = f.getName();
                    // A visible name replaces the on-disk name only for indexes the array covers.
                    if(fileVisibleNames.length > i){
                        attachmentFileName = fileVisibleNames[i];
                    }
                    // The boundary must match the one in the Content-Type header set in
                    // doInBackground.
                    request.writeBytes(twoHyphens + boundary + crlf);
                    request.writeBytes("Content-Disposition: form-data; name=\"" + attachmentName + "\";filename=\"" + attachmentFileName + "\"" + crlf);
                    request.writeBytes(crlf);

                    FileInputStream fileInputStream = new FileInputStream(f);
                    try {
                        // The buffer is sized by available() and refilled until read returns 0 or
                        // -1.
                        int bufferSize = (fileInputStream.available());
                        byte[] buffer = new byte[bufferSize];


                        int bytesRead =  fileInputStream.read(buffer, 0, bufferSize);
                        Log.v("Available bytesRead", "" + bytesRead);
                        while (bytesRead > 0)
                        {
                            request.write(buffer, 0, bytesRead);
                            bytesRead =  fileInputStream.read(buffer, 0, bufferSize);

                            Log.v("Available bufferSize", "" + bufferSize);
                        }

                        // Each part ends with a line break; the closing marker follows the last part.
                        request.writeBytes(crlf);
                    } finally {
                        fileInputStream.close();
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
            Log.v("upload fikle", "failed");
            // A file that could not be sent fails the whole request.
            throw new RuntimeException(e);
        }
    }

    private void addFiles2(DataOutputStream request){
        String crlf = "\r\n";
        try {
            String twoHyphens   = "--";
            String boundary     = "*****";
            int totalFiles = (fileParam.length <= file.length ? fileParam.length : file.length);
            for(int i=0; i < totalFiles ; i++){
                File f = new File(file[i]);
                if(f.exists() && f.isFile()){
                    String attachmentName = fileParam[i];
                    String attachmentFileName = f.getName();
                    if(fileVisibleNames.length > i){
                        attachmentFileName = fileVisibleNames[i];
                    }
                    request.writeBytes(twoHyphens + boundary + crlf);
                    request.writeBytes("Content-Disposition: form-data; name=\"" + attachmentName + "\";filename=\"" + attachmentFileName + "\"" + crlf);
                    request.writeBytes(crlf);
                    FileInputStream fileInputStream = new FileInputStream(f);
                    int bytesAvailable  = fileInputStream.available();
                    int maxBufferSize   = fileInputStream.available();
                    Log.v("Size", bytesAvailable + "");
                    int bufferSize      = Math.min(bytesAvailable, maxBufferSize);
                    byte[] buffer       = new byte[bufferSize];
                    int bytesRead       = fileInputStream.read(buffer, 0, bufferSize);
                    Log.v("Available bytesRead", bytesRead + "");
                    Log.v("Available", bytesAvailable + "");

                    while (bytesRead > 0)
                    {
                        request.write(buffer, 0, bytesRead);
                        bytesAvailable = fileInputStream.available();
                        Log.v("Available", bytesAvailable + "");
                        bufferSize = Math.min(bytesAvailable, maxBufferSize);
                        bytesRead =  fileInputStream.read(buffer, 0, bufferSize);
                    }

                    request.writeBytes(crlf);
                    fileInputStream.close();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
            Log.v("upload fikle", "failed");
        }
    }

    /**
     * The text parts follow the file parts in the same multipart body. Values are written as UTF-8
     * bytes, while the headers go through writeBytes, which keeps only the low byte of each char.
     */
    private void addParamsInPostStream(DataOutputStream request){
        String crlf         = "\r\n";
        String twoHyphens   = "--";
        String boundary     = "*****";

        for(int i=0; i < keys.length ; i++){
            try{
                request.writeBytes(twoHyphens + boundary + crlf);
                request.writeBytes("Content-Disposition: form-data; name=\"" + keys[i] + "\"; " + crlf);
                request.writeBytes(crlf);
                request.write(values[i].getBytes("UTF-8"));
                request.writeBytes(crlf);
            }
            catch (Exception e){
                // A failing pair is only printed; the remaining pairs are still written.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when there are no keys, which the callers treat as "no parameters". For keys a,
     * b and values 1, x y the result is a=1&b=x%20y.
     */
    private String BuildParams() {

        String query = null;

        if(keys.length > 0){
            Uri.Builder apiUri = new Uri.Builder();

            for(int i=0; i < keys.length ; i++){
                apiUri.appendQueryParameter(keys[i], values[i]);
            }

            query = apiUri.build().getEncodedQuery();
        }
        return query;
    }

    public String getRequestType(){
        return type;
    }
    public void setRequestType(String type){
        this.type = type;
    }

    public int getConnectTimeOut(){
        return timeout;
    }
    public void setConnectTimeOut(int timeout){
        this.timeout = timeout;
    }

    public String getResponse(){
        return response;
    }
    public boolean getStatus(){
        return status;
    }
    public int getProgressUpdate(){
        return progressUpdate;
    }

    public void cancelRequest(boolean mayInterruptIfRunning) {

        this.cancel = false;

        // The flag stays false for the new task; the earlier one knows itself cancelled through
        // isCancelled, so its callback no longer runs.
        if( this.cancel == false && webasyncTask != null ){
            // AsyncTask does not call onPostExecute for a cancelled task, and doInBackground
            // checks isCancelled before onComplete, so neither callback of the old task runs.
            webasyncTask.cancel(mayInterruptIfRunning);
        }
    }

    public void execute(){
        this.setUrl(this.url);
        this.cancelRequest(false);
        // A fresh task is created each time, because an AsyncTask instance can run only once.
        webasyncTask = new WebserviceAsync();
        webasyncTask.execute();
    }

    public void onStart(Runnable onStart){
        this.onStart = onStart;
    }
    public void onUpdate(Runnable onUpdate){
        this.onUpdate = onUpdate;
    }
    /**
     * true stores the callback to run on the worker thread after the request; false stores it for
     * onPostExecute on the main thread. Each call sets only one of the two fields, and the other
     * keeps any callback given earlier.
     */
    public void executeWithCallback(boolean runOnCompleteInBackgroud, Runnable onComplete){
        if(runOnCompleteInBackgroud==true){
            this.onComplete = onComplete;
        }
        else{
            this.onPostExecute = onComplete;
        }
        this.execute();
    }

    public class WebserviceAsync extends AsyncTask<Void, Integer, Void>{

        @Override
        protected Void doInBackground(Void... voids) {


            try {

                // Built once and reused as the "has parameters" check for both GET and POST.
                String query = BuildParams();

                // For GET the pairs go into the URL of this request; the url field stays as set,
                // so a second execute does not add them twice.
                String requestUrl = url;
                if (type.equalsIgnoreCase("GET") && query != null) {
                    Uri.Builder apiUri = Uri.parse(url).buildUpon();

                    for (int i = 0; i < keys.length; i++) {
                        apiUri.appendQueryParameter(keys[i], values[i]);
                    }

                    requestUrl = apiUri.build().toString();
                }

                URL _Url = new URL(requestUrl);
                Log.d("url: ", "" + requestUrl);
                // Cleared before connecting, so a failed run leaves an empty response and status
                // false.
                response = "";
                status = false;
                HttpURLConnection urlConnection = (HttpURLConnection) _Url.openConnection();
                try {

                    urlConnection.setRequestMethod(type);
                    // Only the connect phase is bounded here; reading the body uses the
                    // connection's own read timeout.
                    urlConnection.setConnectTimeout(timeout);
                    urlConnection.setUseCaches(false);
                    // Output only for POST: a connection with output turns a GET into a POST.
                    urlConnection.setDoOutput(type.equalsIgnoreCase("POST"));
                    urlConnection.setDoInput(true);

                    // The multipart headers go on only when file paths are set; a POST without
                    // files sends the form-encoded query written further down.
                    if (file.length > 0 && type.equalsIgnoreCase("POST")) {
                        urlConnection.setRequestProperty("Connection", "Keep-Alive");
                        urlConnection.setRequestProperty("ENCTYPE", "multipart/form-data");
                        urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
                    }

                    if (type.equalsIgnoreCase("POST")) {
                        OutputStream os = urlConnection.getOutputStream();
                        if (file.length > 0) {
                            DataOutputStream request = new DataOutputStream(os);
                            addFiles(request);

                            if (query != null) {
                                addParamsInPostStream(request);
                            }
                            // Closing boundary, written after the last text part.
                            request.writeBytes("--*****--\r\n");

                            request.flush();
                            request.close();
                        } else {
                            if (query != null) {
                                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                writer.write(query);
                                writer.flush();
                                writer.close();
                            }
                        }
                        os.close();
                    }

                    // Has no further effect when the output stream above has already opened the
                    // connection.
                    urlConnection.connect();

                    // getInputStream throws for error status codes, so those responses end in the
                    // catch with status still false.
                    InputStream inputstream = urlConnection.getInputStream();
                    if (inputstream != null) {
                        BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inputstream));
                        String line_string;
                        while ((line_string = bufferReader.readLine()) != null) {
                            response = response.concat(line_string);
                        }
                    } else {
                        response = null;
                    }
                    status = true;
                } catch (Exception RE) {
                    RE.printStackTrace();
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // onComplete runs here on the worker thread, after status and response are set,
            // whether or not the request succeeded; any exception it throws is swallowed.
            if (cancel == false && !isCancelled() && onComplete != null) {
                try {
                    onComplete.run();
                } catch (Exception e) {

                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {

            // onStart runs on the main thread before the request begins.
            if(cancel == false && onStart != null){
                try {
                    onStart.run();
                } catch (Exception e) {

                }
            }

            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if(cancel == false && onUpdate != null){
                try {
                    onUpdate.run();
                } catch (Exception e) {

                }
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Main-thread callback; it runs after the background work, including any onComplete,
            // has finished.
            if(cancel == false && onPostExecute != null){
                try {
                    onPostExecute.run();
                } catch (Exception e) {

                }
            }
            super.onPostExecute(aVoid);
        }
    }
}
