// Stand-in for the Baidu location request options.
package com.baidu.location;

public class LocationClientOption {
}
