package com.example.cocplandrawing

/**
 * Request code used to match a read result back to its request.
 */
private const val READ_REQUEST_CODE = 201
