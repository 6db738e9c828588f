// Stand-in for com.google.firebase.auth.AuthResult (Firebase is not served): what a sign-in left.
package com.google.firebase.auth;

public class AuthResult {
}
