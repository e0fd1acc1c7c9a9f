/*
 * Mutable ending-option holder; icon defaults to -1 and check to false.
 */
package com.galvavex.videoeditor.aetemplate.bean;

public class VlogEndingBean {

       public int icon = -1;

      public  String title;
       public String coverUrl;
       public boolean check = false;
}
