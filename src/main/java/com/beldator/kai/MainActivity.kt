/*
 * Declares MainActivity as a BaseActivity subclass with no code of its own.
 */
package com.beldator.kai

import embedding.BaseActivity

class MainActivity : BaseActivity()
