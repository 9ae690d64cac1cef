package com.norrovex.ad.gdt;
