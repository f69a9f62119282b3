package com.baidu;

/**
 * Count and label for one entry, bound to its owning UsageCache.
 */
class ItemHolder {
  int count;
  String label;
  final UsageCache owner;
  ItemHolder(UsageCache owner) {
    this.owner = owner;
  }
}
