package com.baidu;

/**
 * Count and label for one entry, bound to its owning WordStatsHolder.
 */
class ItemHolder {
  int count;
  String label;
  final WordStatsHolder owner;
  ItemHolder(WordStatsHolder owner) {
    this.owner = owner;
  }
}
