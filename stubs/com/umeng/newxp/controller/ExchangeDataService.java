// Stand-in for the Umeng ad-exchange SDK's data source, which no registry serves. It fetches nothing.
package com.umeng.newxp.controller;

public class ExchangeDataService {
}
