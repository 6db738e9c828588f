package com.garlarel.quarilor

import app.cctv.Logger

/**
 * Logs this string through the app's debug logger.
 */
fun String.logD() = Logger.d(this)
