/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.tallanor.cpt_dialog.facePayUtils.faceBean;

public class BaseInfo {
}
