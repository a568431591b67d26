/*
 * Holds one item's id and whether it is still unread, as public fields for serialization.
 */
package com.baidu.browser.inter.content.infos.model;

import com.baidu.browser.util.proguard.INoProguard;

public class InfoItemStatus implements INoProguard {

  /**
   * 资讯id.
   */
  public String id;

  /**
   * true：未读，false：已读.
   */
  public boolean unread;
}
