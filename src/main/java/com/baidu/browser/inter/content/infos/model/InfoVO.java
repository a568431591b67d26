/*
 * Wraps a stored Info for display and adds two flags. The copy constructor copies each field from
 * the source. It also marks an item as an operation item when its origin starts with "#", and
 * strips that sign. Callers set lastSee afterwards, and the list decoration reads it to choose its
 * divider. Equality and hashing use only the id, so two objects with the same id match in lists
 * and sets.
 */
package com.baidu.browser.inter.content.infos.model;

import com.baidu.browser.repository.content.infos.Info;
import com.baidu.browser.util.proguard.INoProguard;

public class InfoVO extends Info implements INoProguard {

  private static final String OPERATION_PREFIX_ORIGIN = "#";

  private boolean operation = false;
  /**
   * Marks the item where the reader last stopped; it stays false until setLastSee is called.
   */
  private boolean lastSee;

  public InfoVO() {
    super();
  }

  public InfoVO(Info source) {
    setBigPicUrl(source.getBigPicUrl());
    setCategory(source.getCategory());
    setDetail(source.getDetail());
    setExpireSeq(source.getExpireSeq());
    setId(source.getId());
    setLang(source.getLang());

    // Example: origin "#news" gives operation true and origin "news", while "news" is copied
    // unchanged and operation stays false.
    CharSequence sequence = source.getOrigin();
    if (startWith(sequence, OPERATION_PREFIX_ORIGIN)) {
      operation = true;

      String origin = source.getOrigin();
      if (origin == null) {
        origin = null;
      } else if (1 > origin.length()) {
        origin = "";
      } else {
        origin = origin.substring(1);
      }
      setOrigin(origin);
    } else {
      setOrigin(source.getOrigin());
    }
    setPic1(source.getPic1());
    setPic2(source.getPic2());
    setPic3(source.getPic3());
    setReadCount(source.getReadCount());
    setSeq(source.getSeq());
    setWeight(source.getWeight());
    setSourceCategory(source.getSourceCategory());
    setTag1(source.getTag1());
    setTag2(source.getTag2());
    setTag3(source.getTag3());
    setTitle(source.getTitle());
    setUnread(source.getUnread());
    setType(source.getType());
    setSort(source.getSort());
    setPageUrl(source.getPageUrl());
  }

  // Case-sensitive prefix check; a null sequence never matches.
  private static boolean startWith(CharSequence sequence, String prefix) {
    if (sequence == null || prefix.length() > sequence.length()) {
      return false;
    }
    if (sequence instanceof String) {
      return ((String) sequence).regionMatches(false, 0, prefix, 0, prefix.length());
    }
    for (int i = 0; i < prefix.length(); i++) {
      if (sequence.charAt(i) != prefix.charAt(i)) {
        return false;
      }
    }
    return true;
  }

  public boolean isOperationInfo() {
    return operation;
  }

  public void setLastSee(boolean lastSee) {
    this.lastSee = lastSee;
  }
  public boolean isLastSee() {
    return lastSee;
  }

  @Override
  public boolean equals(Object object) {
    if (object != null && object instanceof InfoVO) {
      InfoVO target = (InfoVO) object;
      String targetId = target.getId();
      String sourceId = getId();
      // The same reference, or two null ids, counts as equal; otherwise a null own id never equals
      // anything.
      return (sourceId == targetId) ? true : sourceId != null ? sourceId.equals(targetId) : false;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Falls back to identity hashing when the id is null.
    if (getId() != null) {
      return getId().hashCode();
    }
    return super.hashCode();
  }
}
