// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database is a server):
// the in-memory tree never cancels a listener, so none is made; the type is for the listeners.
package com.google.firebase.database;

public class DatabaseError {
}
