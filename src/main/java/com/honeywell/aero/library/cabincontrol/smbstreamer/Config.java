package com.honeywell.aero.library.cabincontrol.smbstreamer;

public class Config {

	String URL;         // HTTP URL
    public String path;         // SMB path
    public String mime = "video/*";  
    public String username = "guest"; 
    public String password = ""; 
    
	public Config(String ip, String storagepath, String mimetype, String user, String pass) {
		
			// Applies the defaults first; every field is then overwritten from the arguments.
			this(); // Reset all fields to defaults
			
			URL = "http://"+ip;
			path = "smb://"+ip+"/"+storagepath;
			mime = mimetype;
			username = user; 
			password = pass;
	}
	
	public Config() {
		URL = "";
		path = "";
	    mime="video/*";
	    username = "guest";
	    password ="";
	}


}
