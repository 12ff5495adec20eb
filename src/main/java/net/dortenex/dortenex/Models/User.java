/*
 * Keeps the signed-in user's profile as a lazily created singleton that mirrors the rows named
 * UInfo_* in the options table of the database from Controller.getDB(). setData replaces all of
 * those rows and then reloads them. loadEnvironment clears the fields and fills them from the
 * rows. signOut deletes the rows and clears memory. loggedIn, Remember, logout, Email and Password
 * are static, so every instance shares them. When no one is signed in, the static getters for
 * these values read the table directly.
 */
package net.dortenex.dortenex.Models;

import android.database.Cursor;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import net.dortenex.dortenex.Libraries.Constants;
import net.dortenex.dortenex.Libraries.Controller;

public class User {
    /**
     * Created on the first getInstance call and then reused for the rest of the process.
     */
    private static User                  instance    	= null;
    /**
     * These static fields are shared by the whole class. The instance methods still assign them
     * through this, which writes the same shared field.
     */
    private static boolean                   loggedIn    	= false;
    private static boolean                   Remember    	= false;
    private static boolean                   logout    	    = false;
    private int                 				 Id				= 0;
    private int 								 Type		 	= 0;
    private String 							 Name			= null;
    private static String 					 Email			= null;
    private static String 					 Password		= null;
    private String                		 	 AboutMe    	= null;
    private String                 			 Country     	= null;
    private int                 				 CountryInt 	= 0;
    private String                			 State       	= null;
    private String                 			 City        	= null;
    private String                 			 userthumb   	= null;
    private Date                  			 Register    	= null;
    private Date                  			 LastVisit    	= null;

    /**
     * Private, so getInstance is the only way to create a User. It starts empty and then loads any
     * stored rows.
     */
    private User() {
        emptyUser();
        loadEnvironment();
    }

    /**
     * Resets every field, static or not, to zero, false or null, including the in-memory Remember
     * and logout flags.
     */
    private void emptyUser(){
        this.loggedIn   = false;
        this.Remember   = false;
        this.Id     	= 0;
        this.Type   	= 0;
        this.CountryInt = 0;
        this.Name   	= null;
        this.Email   	= null;
        this.Password   = null;
        this.AboutMe    = null;
        this.Country    = null;
        this.State      = null;
        this.City    	= null;
        this.Register   = null;
        this.LastVisit  = null;
        this.userthumb  = null;
        this.logout     = false;
    }

    /**
     * Reads columns by position, so the options table must have name as column 0 and value as
     * column 1. Rows with unknown names are skipped. If there are no rows, the user stays empty
     * and loggedIn stays false.
     */
    public void loadEnvironment(){
        this.emptyUser();
        Cursor result = Controller.getDB().rawQuery("Select * from options where name like ?", new String[]{"UInfo_%"});
        if ( result.getCount() > 0 ){
            if ( result.moveToFirst() ) {
                while (!result.isAfterLast()) {
                    if (result.getString(0).equals("UInfo_Id")) {
                        // Only the Id row counts as signed in: the email and remember rows that a
                        // remembered sign-out keeps do not. The stored value must be a decimal
                        // integer string, or parseInt throws.
                        this.loggedIn = true;
                        this.Id = Integer.parseInt(result.getString(1));
                    } else if (result.getString(0).equals("UInfo_Type")) {
                        // Type must also be a decimal integer string, or parseInt throws.
                        this.Type = Integer.parseInt(result.getString(1));
                    } else if (result.getString(0).equals("UInfo_Name")) {
                        this.Name = result.getString(1);
                    } else if (result.getString(0).equals("UInfo_Email")) {
                        this.Email = result.getString(1);
                    } else if (result.getString(0).equals("UInfo_Password")) {
                        this.Password = result.getString(1);
                    } else if (result.getString(0).equals("UInfo_AboutMe")) {
                        this.AboutMe = result.getString(1);
                    } else if (result.getString(0).equals("UInfo_State")) {
                        this.State = result.getString(1);
                    } else if (result.getString(0).equals("UInfo_City")) {
                        this.City = result.getString(1);
                    } else if (result.getString(0).equals("UInfo_Thumb")) {
                        this.userthumb = result.getString(1);
                    } else if (result.getString(0).equals("UInfo_Country")) {
                        this.Country = result.getString(1);
                        // CountryInt is the position of Country in Constants.Countries. An empty
                        // Country skips the lookup and leaves 0. A name missing from the list
                        // gives indexOf -1, which the next check turns into 0.
                        if ( !this.Country.equals("") )
                            this.CountryInt = Arrays.asList(Constants.Countries).indexOf(this.Country);
                        if ( this.CountryInt < 0 )
                            this.CountryInt = 0;
                    } else if (result.getString(0).equals("UInfo_Remember")) {
                        // parseBoolean gives true only for "true", in any letter case; any other
                        // value gives false. setData stores these values as "true" or "false".
                        this.Remember = Boolean.parseBoolean(result.getString(1));
                    } else if (result.getString(0).equals("UInfo_Logout")) {
                        this.logout = Boolean.parseBoolean(result.getString(1));
                    } else if (result.getString(0).equals("UInfo_Register")) {
                        // The value must match "yyyy-MM-dd HH:mm:ss" and is read in the default
                        // time zone. A value without the time part fails to parse, prints a stack
                        // trace and leaves Register null.
                        SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            this.Register = datetimeFormat.parse(result.getString(1));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else if (result.getString(0).equals("UInfo_LastVisit")) {
                        // Same pattern and failure rule as Register: a failed parse leaves
                        // LastVisit null.
                        SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            this.LastVisit = datetimeFormat.parse(result.getString(1));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // The row must be advanced on every pass, even for unknown names, or
                    // isAfterLast never becomes true.
                    result.moveToNext();
                }
            }
        }
        // Closed on every path, including when no rows matched.
        result.close();
    }

    /**
     * With Remember set, every UInfo_ row except UInfo_Email and UInfo_Remember is deleted. The Id
     * row is gone, so a later load reports the user as signed out, while getEmail and isRemember
     * can still read the kept rows. The Password row is deleted too. emptyUser then clears memory,
     * which sets Remember false until isRemember reads the kept row again.
     */
    public void signOut(){
        if ( this.Remember ) {
            Log.e("IsRemember",this.Remember+"");
            Controller.getDB().execSQL("Delete from options where name != ? and name != ? and name like ?", new String[]{"UInfo_Email","UInfo_Remember","UInfo_%"});
        }
        else {
            Log.e("Not IsRemeber",this.Remember+"");
            Controller.getDB().execSQL("Delete from options where name like ?", new String[]{"UInfo_%"});
        }
        this.emptyUser();
    }

    /**
     * Builds the single instance on first use; later calls return that same object.
     */
    public static User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    public int getId() {
        return Id;
    }

    public int getType() {
        return Type;
    }

    public String getName() {
        return Name;
    }

    /**
     * When signed out, this reads the stored email row into the shared Email field. If no row
     * exists, it returns the current Email, which is null after emptyUser. When signed in, it
     * returns the value loaded by loadEnvironment.
     */
    public static String getEmail(){
        if ( !isLoggedIn() ) {
            Cursor result = Controller.getDB().rawQuery("Select value from options where name = ?", new String[]{"UInfo_Email"});
            if (result.moveToFirst())
                Email = result.getString(0);
            result.close();
        }
        return Email;
    }

    /**
     * Works like getEmail. After a remembered sign-out the password row has been deleted, so this
     * returns the null left by emptyUser.
     */
    public static String getPassword(){
        if ( !isLoggedIn() ) {
            Cursor result = Controller.getDB().rawQuery("Select value from options where name = ?", new String[]{"UInfo_Password"});
            if (result.moveToFirst())
                Password = result.getString(0);
            result.close();
        }
        return Password;

    }

    public String getCountry() {
        return Country;
    }

    public int getCountryInt() {
        return CountryInt;
    }

    public String getUserthumb() {
        return userthumb;
    }

    public void setUserthumb(String userthumb) {
        this.userthumb = userthumb;
    }

    public String getState() {
        return State;
    }

    public String getCity() {
        return City;
    }

    public String getAboutMe() {
        return AboutMe;
    }

    public Date getRegister() {
        return Register;
    }

    public Date getLastVisit() {
        return LastVisit;
    }

    /**
     * True only after a load that found a UInfo_Id row.
     */
    public static boolean isLoggedIn() { return loggedIn; }

    public static boolean isLogout() {
        return logout;
    }

    /**
     * When signed out, this reloads the flag from the stored row. After a remembered signOut,
     * which set Remember false in memory, the kept UInfo_Remember row brings it back to true.
     */
    public static boolean isRemember() {
        if ( !isLoggedIn() ) {
            Cursor result = Controller.getDB().rawQuery("Select value from options where name = ?", new String[]{"UInfo_Remember"});
            if (result.moveToFirst())
                Remember = Boolean.parseBoolean(result.getString(0));
            result.close();
        }
        Log.e("Is Remember",Remember+"");
        return Remember;
    }

    /**
     * Replaces the stored profile with 14 rows, one for each argument, and then reloads. Id and
     * Type must be decimal integer strings, or the reload throws in parseInt. Register and
     * LastVisit must match "yyyy-MM-dd HH:mm:ss", or they load as null. Writing the Id row means
     * the reload sets loggedIn to true.
     */
    public void setData(String Id,String Type,String Name,String Email,String Password,boolean remember,String Register
            ,String LastVisit,String AboutMe,String State,String City,String Country,String UserThumb,boolean isLogout){

        // Deleting first leaves exactly one row per name. Otherwise older rows would stay beside
        // the new ones, and the load would keep whichever row the cursor returns last.
        Controller.getDB().execSQL("Delete from options where name like ?", new String[]{"UInfo_%"});

        Controller.getDB().execSQL("INSERT INTO options (name,value) VALUES (?,?)",new String[]{"UInfo_Id",Id});
        Controller.getDB().execSQL("INSERT INTO options (name,value) VALUES (?,?)",new String[]{"UInfo_Type",Type});
        Controller.getDB().execSQL("INSERT INTO options (name,value) VALUES (?,?)",new String[]{"UInfo_Name",Name});
        Controller.getDB().execSQL("INSERT INTO options (name,value) VALUES (?,?)",new String[]{"UInfo_Email",Email});
        Controller.getDB().execSQL("INSERT INTO options (name,value) VALUES (?,?)",new String[]{"UInfo_Password",Password});
        Controller.getDB().execSQL("INSERT INTO options (name,value) VALUES (?,?)",new String[]{"UInfo_Remember",remember+""});
        Controller.getDB().execSQL("INSERT INTO options (name,value) VALUES (?,?)",new String[]{"UInfo_Register",Register});
        Controller.getDB().execSQL("INSERT INTO options (name,value) VALUES (?,?)",new String[]{"UInfo_LastVisit",LastVisit});
        Controller.getDB().execSQL("INSERT INTO options (name,value) VALUES (?,?)",new String[]{"UInfo_AboutMe",AboutMe});
        Controller.getDB().execSQL("INSERT INTO options (name,value) VALUES (?,?)",new String[]{"UInfo_State",State});
        Controller.getDB().execSQL("INSERT INTO options (name,value) VALUES (?,?)",new String[]{"UInfo_City",City});
        Controller.getDB().execSQL("INSERT INTO options (name,value) VALUES (?,?)",new String[]{"UInfo_Country",Country});
        Controller.getDB().execSQL("INSERT INTO options (name,value) VALUES (?,?)",new String[]{"UInfo_Thumb",UserThumb});
        Controller.getDB().execSQL("INSERT INTO options (name,value) VALUES (?,?)",new String[]{"UInfo_Logout",""+isLogout});

        // Reloading fills the fields from the rows just written, so memory and the table agree.
        this.loadEnvironment();
    }
}
