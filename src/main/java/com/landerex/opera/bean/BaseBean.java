package com.landerex.opera.bean;

import java.io.Serializable;

/**
 * Common parent of the beans. Serializable, so any bean can travel in an Intent or a Bundle.
 */
public class BaseBean implements Serializable {
}
