/*
 * Holds a username and password pair in public, mutable fields.
 */
package com.zenrodor;

public class Credentials {
    public String username,password;
    public Credentials(String username, String password)
    {
        this.username=username;
        this.password=password;
    }
}
